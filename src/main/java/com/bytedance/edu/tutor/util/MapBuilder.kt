package com.bytedance.edu.tutor.util

@Suppress("unused")
@JvmInline
value class MapBuilder<K, V>(private val map: MutableMap<K, V>) {

    fun put(key: K, value: V) {
        map[key] = value
    }

    fun set(key: K, value: V) {
        map[key] = value
    }

    /**
     * A null value leaves any existing entry for key untouched.
     */
    fun putIfNotNull(key: K, value: V?) {
        if (value != null) map[key] = value
    }
}
