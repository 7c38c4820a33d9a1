/*
 * Each emit hands its value to the wrapped Consumer at once, on the caller's thread.
 */
package coroutine.flow

import java.util.function.Consumer

class FlowCollector(val kind: Int, val consumer: Consumer<Any?>) {
    fun emit(value: Any?) = consumer.accept(value)
}
