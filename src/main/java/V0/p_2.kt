package V0

// Function of two arguments
interface p_2 {
    fun b(receiver: Any?, completion: Any?): Any?
}
