package f1

// Flow: a collects into the collector
interface c_2 {
    fun a(collector: C.a_2, completion: O0.d): Any?
}
