/*
 * Suspend-style contract: collect receives its continuation as an argument and returns its outcome
 * directly.
 */
package coroutine.flow

import kotlin.coroutines.Continuation

interface Flow {
    fun collect(collector: FlowCollector, completion: Continuation<Any?>): Any?
}
