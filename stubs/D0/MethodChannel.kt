// Stand-ins for Flutter's method channel and its types: a channel keeps its handler by name for the Dart side
package D0

// Method call: a is the method name, a(key) an argument
class k_2(val a: String, val arguments: Any?) {
    fun a(key: String): Any? = (arguments as Map<*, *>?)?.get(key)
}

interface m_2

interface l_2 {
    fun onMethodCall(call: k_2, result: m_2?)
}

interface c_2 {
    fun q(event: Any?)
}

class MethodChannel(private val name: String) {
    fun setMethodCallHandler(handler: l_2?) {
        handlers[name] = handler
    }

    companion object {
        val handlers = HashMap<String, l_2?>()

        // As the Dart side; the result holds the reply
        fun invoke(channel: String, method: String, arguments: Any?) =
            C0.p_2().also { handlers.getValue(channel)!!.onMethodCall(k_2(method, arguments), it) }
    }
}
