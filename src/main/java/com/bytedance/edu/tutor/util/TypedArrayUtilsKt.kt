/*
 * Reads styled attributes with a fallback. Each getter returns the default when the index has no
 * value, or when the typed read throws, for example on a type mismatch.
 */
package com.bytedance.edu.tutor.util

import android.content.res.TypedArray

/**
 * The value is read through getDimension, so a dimension such as 4dp comes back converted to
 * pixels. A value of another type throws there and yields the default.
 */
fun TypedArray.getFloatAttr(
    index: Int,
    default: Float,
): Float = getDimensionAttr(index, default)

fun TypedArray.getColorAttr(
    index: Int,
    default: Int,
): Int {
    return when {
        hasValue(index) -> runCatching { this.getColor(index, default) }
            .getOrDefault(default)
        else -> default
    }
}

fun TypedArray.getDimensionAttr(
    index: Int,
    default: Float,
): Float {
    return when {
        hasValue(index) -> runCatching { this.getDimension(index, default) }
            .getOrDefault(default)
        else -> default
    }
}

fun TypedArray.getIntAttr(
    index: Int,
    default: Int,
): Int {
    return when {
        hasValue(index) -> runCatching { this.getInt(index, default) }
            .getOrDefault(default)
        else -> default
    }
}

fun TypedArray.getStringAttr(
    index: Int,
    defaultValue: String,
): String {
    return when {
        hasValue(index) -> runCatching {
            val value = this.getString(index)
            // An empty string in the resource is treated like a missing one and yields
            // defaultValue.
            if (value.isNullOrEmpty()) defaultValue else value
        }
            .getOrDefault(defaultValue)
        else -> defaultValue
    }
}
