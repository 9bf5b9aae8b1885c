/*
 * Attaches string-keyed values to any object through a WeakHashMap keyed by that object, so an
 * entry can be dropped once its key object is no longer reachable. Every read and write
 * synchronizes on the store.
 */
package com.valreria.business.markdown.impl.common.utils

import java.util.WeakHashMap

private val store = WeakHashMap<Any, MutableMap<String, Any?>>()

private fun getMap(target: Any): MutableMap<String, Any?>? = store[target]

private fun putMap(target: Any, map: MutableMap<String, Any?>) {
    store[target] = map
}

/**
 * Creates the per-object map on first use and returns the key's previous value, or null if it had
 * none.
 */
fun <T> Any.put2(key: String, value: T): Any? {
    return synchronized(store) {
        var map = getMap(this)
        if (map == null) {
            map = mutableMapOf()
            putMap(this, map)
        }
        map.put(key, value)
    }
}

fun <T> Any.get(key: String): T? {
    return synchronized(store) {
        val map = getMap(this)
        if (map == null) {
            return null
        }

        map[key] as T?
    }
}
