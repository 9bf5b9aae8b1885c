/*
 * Bounds-checked list lookup that gives null instead of throwing for any index outside 0 until
 * size.
 */
package com.valreria.audio.call.log

fun <T> List<T>.getOrNull(index: Int): T? {
    return if (index < 0 || index >= size) {
        null
    } else {
        get(index)
    }
}
