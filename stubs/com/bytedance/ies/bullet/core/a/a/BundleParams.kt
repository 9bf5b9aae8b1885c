// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.core.a.a): load parameters kept by their type.
package com.bytedance.ies.bullet.core.a.a

class BundleParams {
    private val values = mutableMapOf<Class<*>, Any?>()

    fun <T> put(type: Class<T>, value: T?) {
        values[type] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T? = values[type] as T?
}
