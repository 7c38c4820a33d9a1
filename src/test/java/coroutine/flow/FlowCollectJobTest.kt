/*
 * Tests FlowCollectJob against a fake Flow that emits 1 and 2, keeps the continuation it receives
 * and returns a chosen value; the consumer and the completion both append to seen, so one list
 * shows values and final results in order.
 */
package coroutine.flow

import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class FlowCollectJobTest {
    private val scope = kotlinx.coroutines.CoroutineScope(EmptyCoroutineContext)
    private val seen = ArrayList<Any?>()
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { seen.add(it) }
    private var resume: Continuation<Any?>? = null

    // Over a flow that emits 1 and 2, then returns end
    private fun job(end: Any) = FlowCollectJob(object : Flow {
        override fun collect(collector: FlowCollector, completion: Continuation<Any?>): Any? {
            listOf(1, 2).forEach(collector::emit)
            resume = completion
            return end
        }
    }, { seen.add(it) }, null)

    @Test
    fun eachValueReachesTheConsumer() {
        // Without suspension, the job returns collect's value, Unit, and both values arrive.
        assertEquals(Unit, job(Unit)(scope, completion))
        assertEquals(listOf(1, 2), seen)
    }

    @Test
    fun suspendedCollectionFinishesOnResume() {
        val job = job(COROUTINE_SUSPENDED)
        assertSame(COROUTINE_SUSPENDED, job(scope, completion))
        assertEquals(listOf(1, 2), seen)
        // Resuming the kept continuation hands its result to completion; the second run shows that
        // a failure passes through unchanged.
        resume!!.resumeWith(Result.success(Unit))
        val failure = Result.failure<Any?>(Exception())
        job(scope, completion)
        resume!!.resumeWith(failure)
        assertEquals(listOf(1, 2, Result.success(Unit), 1, 2, failure), seen)
    }

    @Test
    fun resumeWithAnUnknownLabelThrows() {
        // Label 2 is not a state the job accepts, so invokeSuspend must throw.
        val job = job(Unit).apply { label = 2 }
        assertEquals("call to 'resume' before 'invoke' with coroutine", assertThrows(IllegalStateException::class.java) { job.invokeSuspend(Unit) }.message)
    }
}
