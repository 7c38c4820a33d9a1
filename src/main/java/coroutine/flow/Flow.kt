package coroutine.flow

import kotlin.coroutines.Continuation

// Flow: collect hands each value to the collector
interface Flow {
    fun collect(collector: FlowCollector, completion: Continuation<Any?>): Any?
}
