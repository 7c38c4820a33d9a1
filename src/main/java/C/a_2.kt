package C

// Flow collector into the consumer
class a_2(@JvmField val kind: Int, @JvmField val consumer: E.i_2) {
    fun emit(value: Any?) = consumer.accept(value)
}
