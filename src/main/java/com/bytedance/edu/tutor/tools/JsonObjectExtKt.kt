/*
 * Adds JSONObject helpers for bulk puts, for puts that skip empty values and keep existing
 * non-empty strings, and for number puts that store NaN or infinite values as JSONObject.NULL.
 */
package com.bytedance.edu.tutor.tools

import org.json.JSONObject

fun JSONObject.putAllFromMap(map: Map<String, Any?>) {
    for ((key, value) in map) {
        // With org.json, putting a null value removes the key, so null map entries delete rather
        // than store.
        put(key, value)
    }
}

// 如果 null 或空字符串不填充
fun JSONObject.putIfNotEmpty(key: String, value: Any?) {
    // 先过滤 null
    if (value == null) {
        return
    }

    // 过滤空字符串
    if (value is String && value.isEmpty()) {
        return
    }

    // 顺便校验一下存储的 key 是否已经有值并且为非空字符串，已有的不再替换
    val oldValue = this.opt(key)
    // Only an existing non-empty string blocks the write; an existing number or object is
    // overwritten.
    if (oldValue is String && oldValue.isNotEmpty()) {
        return
    }

    put(key, value)
}

private fun sanitizeDouble(d: Double?): Double? =
    if (d != null && (d.isNaN() || d.isInfinite())) null else d

private fun sanitizeFloat(f: Float?): Float? =
    if (f != null && (f.isNaN() || f.isInfinite())) null else f

fun JSONObject.putNumberSafe(key: String, number: Number?) {
    val safeNumber = when (number) {
        is Double -> sanitizeDouble(number)
        is Float -> sanitizeFloat(number)
        else -> number
    }
    // NaN and infinite values would make put throw, so they become JSONObject.NULL; for example,
    // Float.NaN stores NULL while 2.5f stores 2.5.
    if (safeNumber == null) {
        put(key, JSONObject.NULL)
    } else {
        put(key, safeNumber)
    }
}
