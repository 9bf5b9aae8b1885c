// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): reads a static field of a class found by name, through Java reflection.
package com.bytedance.ies.stark.util

class NReflectUtils private constructor(private val type: Class<*>, private val value: Any?) {

    fun field(name: String): NReflectUtils {
        val field = type.getDeclaredField(name).apply { isAccessible = true }
        val fieldValue = field.get(value)
        return NReflectUtils(fieldValue?.javaClass ?: field.type, fieldValue)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = value as T

    companion object {
        @JvmStatic
        fun reflect(className: String): NReflectUtils = NReflectUtils(Class.forName(className), null)
    }
}
