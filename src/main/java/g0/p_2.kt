package g0

// Gson's object constructor
interface p_2 {
    fun a(): Any?
}
