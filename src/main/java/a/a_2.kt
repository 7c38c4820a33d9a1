package a

object a_2 {
    // Throws the failure of a failed Result
    fun e0(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
