// Stand-ins for Flutter's channels
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    fun argument(key: String): Any? = (arguments as Map<*, *>?)?.get(key)
}

/**
 * Flutter's MethodChannel also takes a BinaryMessenger; here handlers live in one static map keyed
 * by name.
 */
class MethodChannel(private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        handlers[name] = handler
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    class Result {
        var reply: Any? = null
        var implemented = true
        fun success(result: Any?) { reply = result }
        fun notImplemented() { implemented = false }
    }

    companion object {
        val handlers = HashMap<String, MethodCallHandler?>()

        // As the Dart side; the result keeps the reply
        fun invoke(channel: String, method: String, arguments: Any?) =
            Result().also { handlers.getValue(channel)!!.onMethodCall(MethodCall(method, arguments), it) }
    }
}

class BasicMessageChannel<T> {
    interface Reply<T> {
        fun reply(reply: T)
    }
}
