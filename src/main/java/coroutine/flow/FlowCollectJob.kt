/*
 * Runs one collection of a flow as a coroutine body, passing the consumer to a FlowCollector.
 * invoke copies the job through create and drives invokeSuspend, where label separates the first
 * run from a resumption after collect suspended.
 */
package coroutine.flow

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class FlowCollectJob(
    @JvmField val flow: Flow,
    @JvmField val consumer: Consumer<Any?>,
    completion: Continuation<Any?>?
) : SuspendLambda(completion), (Any?, Any?) -> Any? {
    // 0 before collection starts, 1 once collection has been started
    @JvmField
    var label: Int = 0

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        // Each invocation runs on a fresh copy built by create, so label always starts at 0 here.
        return (create(completion as Continuation<Any?>?, receiver as CoroutineScope?) as FlowCollectJob).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        return FlowCollectJob(flow, consumer, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (label == 0) {
            throwOnFailure(result)
            val collector = FlowCollector(0, consumer)
            // Set before collect, so a resume after suspension finishes in the second branch
            // instead of collecting again.
            label = 1
            if (flow.collect(collector, this) == COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        } else {
            // Any other label means resumption without a started collection.
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            throwOnFailure(result)
        }
        return Unit
    }
}
