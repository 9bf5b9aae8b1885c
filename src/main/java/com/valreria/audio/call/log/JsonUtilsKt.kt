/*
 * Merges two JSON object strings by copying each non-blank key of the first onto the second, so on
 * a key clash the first string's value wins.
 */
package com.valreria.audio.call.log

import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun JSONObject.copyJsonFields(json: JSONObject) {
    json.keys().forEach { key ->
        if (!key.isNullOrBlank()) {
            val value = json.opt(key) ?: return@forEach
            put(key, value)
        }
    }
}

@Throws(JSONException::class)
fun mergeJsonStrings(first: String?, second: String?): String? {
    // If either input is blank, the other is returned as is, without parsing.
    if (second.isNullOrBlank()) return first
    if (first.isNullOrBlank()) return second

    val firstJson = JSONObject(first)
    val secondJson = JSONObject(second)
    secondJson.copyJsonFields(firstJson)
    return secondJson.toString()
}
