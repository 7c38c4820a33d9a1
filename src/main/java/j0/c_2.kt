package j0

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

// Gson's reflection helper
object c_2 {
    val a = this

    fun b(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)
}
