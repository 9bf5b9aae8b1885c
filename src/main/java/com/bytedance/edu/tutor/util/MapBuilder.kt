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

    /** `key to value` inside the block puts the entry, as put does. */
    infix fun K.to(value: V) = put(this, value)

    /** `key toNullable value` puts the entry only for a non-null value, as putIfNotNull does. */
    infix fun K.toNullable(value: V?) = putIfNotNull(this, value)
}

/** A new map filled by the block through a MapBuilder. */
inline fun <K, V> buildMap(block: MapBuilder<K, V>.() -> Unit): Map<K, V> = HashMap<K, V>().also { MapBuilder(it).block() }

/** A small map of event parameters filled by the block. */
inline fun lightMapOf(block: MapBuilder<String, Any?>.() -> Unit): Map<String, Any?> = buildMap(block)
