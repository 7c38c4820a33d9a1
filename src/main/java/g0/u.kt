package g0

import com.google.gson.internal.UnsafeAllocator

// Gson's unsafe allocator
object u {
    val a = this

    fun a(c: Class<*>?): Any? = UnsafeAllocator.INSTANCE.newInstance(c)
}
