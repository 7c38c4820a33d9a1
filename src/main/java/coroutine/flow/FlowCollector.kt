package coroutine.flow

import java.util.function.Consumer

// Flow collector into the consumer
class FlowCollector(@JvmField val kind: Int, @JvmField val consumer: Consumer<Any?>) {
    fun emit(value: Any?) = consumer.accept(value)
}
