// Stand-in for the result that Flutter hands a handler: it keeps the reply
package C0

class p_2 : D0.m_2 {
    var reply: Any? = null
    var implemented = true

    fun b(value: Any?) {
        reply = value
    }

    fun c() {
        implemented = false
    }
}
