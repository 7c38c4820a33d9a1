package coroutine.flow

import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class FlowCollectJobTest {
    private val scope = kotlinx.coroutines.CoroutineScope(EmptyCoroutineContext)
    private val seen = ArrayList<Any?>()
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { seen.add(it) }
    private var resume: O0.d? = null

    // Over a flow that emits 1 and 2, then returns end
    private fun job(end: Any) = FlowCollectJob(object : f1.c_2 {
        override fun a(collector: C.a_2, completion: O0.d): Any? {
            listOf(1, 2).forEach(collector::emit)
            resume = completion
            return end
        }
    }, { seen.add(it) }, null)

    @Test
    fun eachValueReachesTheConsumer() {
        assertEquals(Unit, job(Unit).b(scope, completion))
        assertEquals(listOf(1, 2), seen)
    }

    @Test
    fun suspendedCollectionFinishesOnResume() {
        val job = job(P0.a_2.COROUTINE_SUSPENDED)
        assertSame(P0.a_2.COROUTINE_SUSPENDED, job.b(scope, completion))
        assertEquals(listOf(1, 2), seen)
        resume!!.resumeWith(Result.success(Unit))
        val failure = Result.failure<Any?>(Exception())
        job.b(scope, completion)
        resume!!.resumeWith(failure)
        assertEquals(listOf(1, 2, Result.success(Unit), 1, 2, failure), seen)
    }

    @Test
    fun resumeWithAnUnknownLabelThrows() {
        val job = job(Unit).apply { label = 2 }
        assertEquals("call to 'resume' before 'invoke' with coroutine", assertThrows(IllegalStateException::class.java) { job.i(Unit) }.message)
    }
}
