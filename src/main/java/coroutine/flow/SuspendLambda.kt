/*
 * Continuation base whose resumeWith runs invokeSuspend and forwards the returned value, or any
 * exception as a failure, to completion, holding back COROUTINE_SUSPENDED; subclasses supply
 * create and invokeSuspend.
 */
package coroutine.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Base of a suspend lambda
abstract class SuspendLambda(val completion: Continuation<Any?>?) : Continuation<Any?> {
    /**
     * Throws NullPointerException when completion is null.
     */
    override val context: CoroutineContext
        get() = completion!!.context

    // Unless suspended, the outcome goes to the completion
    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { invokeSuspend(result) }
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) completion?.resumeWith(outcome)
    }

    abstract fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?>

    abstract fun invokeSuspend(result: Any?): Any?

    fun throwOnFailure(result: Any?) {
        // invokeSuspend gets the Result wrapper itself, so this rethrows a failed Result and
        // ignores everything else.
        if (result is Result<*>) result.getOrThrow()
    }
}
