/*
 * Wraps map operations as extensions: putInto returns the same map for chaining, and removeKey
 * gives false if the key was absent or mapped to null.
 */
package com.bytedance.rts.foundation

fun <K, V> emptyMutableMap(): MutableMap<K, V> {
    return mutableMapOf()
}

fun <K, V> MutableMap<K, V>.putInto(key: K, value: V): MutableMap<K, V> {
    this[key] = value
    return this
}

fun <K, V> Map<K, V>.hasKey(key: K): Boolean {
    return this.contains(key)
}

fun <K, V> Map<K, V>.keysList(): ArrayList<K> {
    return ArrayList(this.keys)
}

fun <K, V> MutableMap<K, V>.removeKey(key: K): Boolean {
    return this.remove(key) != null
}
