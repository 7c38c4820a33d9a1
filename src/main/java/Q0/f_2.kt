package Q0

import kotlin.coroutines.CoroutineContext

// Base of a suspend lambda: h copies it for a completion, i runs its body
abstract class f_2(@JvmField val completion: O0.d?) : O0.d {
    override val context: CoroutineContext
        get() = completion!!.context

    // Unless suspended, the outcome goes to the completion
    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { i(result) }
        if (outcome.getOrNull() !== P0.a_2.COROUTINE_SUSPENDED) completion?.resumeWith(outcome)
    }

    abstract fun h(completion: O0.d?, value: Any?): O0.d

    abstract fun i(result: Any?): Any?
}
