// Stand-in for the callback of Flutter's embedding that waits for a key event's answer.
package t0

fun interface u {
    fun a(handled: Boolean)
}
