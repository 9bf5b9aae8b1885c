/*
 * Parses possibly-null text into a JSONObject, falling back to an empty object on any problem, and
 * tests strings for being non-empty.
 */
package com.valreria.im.internal.util

import org.json.JSONObject

fun String?.parseJsonObject(): JSONObject {
    return if (isNullOrEmpty()) {
        JSONObject()
    } else if (this.startsWith("{") && this.endsWith("}")) {
        runCatching { JSONObject(this) }.getOrNull() ?: JSONObject()
    } else {
        JSONObject()
    }
}

/**
 * Whitespace counts, so " " is non-empty.
 */
fun String?.isNonEmpty(): Boolean {
    return !isNullOrEmpty()
}
