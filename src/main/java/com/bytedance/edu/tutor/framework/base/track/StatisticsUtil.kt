/*
 * Put helpers for event parameters that check for null and blank values. A value counts as blank
 * only when it is null or a blank String, so 0 or an empty list counts as set.
 */
package com.bytedance.edu.tutor.framework.base.track

import org.json.JSONObject

fun HashMap<String, Any?>.putIfNotBlank(key: String, value: Any?) {
    // Writes only when the key is missing or its value is blank, and then it writes even a blank
    // value. An existing non-blank value is never replaced.
    if(!containsKey(key) || !get(key).isNotBlankValue()){
        put(key, value)
    }
}

fun JSONObject.putIfNotBlank(key: String, value: Any?) {
    if(!opt(key).isNotBlankValue() && value.isNotBlankValue()){
        put(key, value)
    }
}

/**
 * Null values are left out.
 */
fun JSONObject.putValue(key: String, value: Any?) {
    if (value != null) put(key, value)
}

fun HashMap<String, Any>.putValue(key: String, value: Any?) {
    if (value != null) put(key, value)
}

fun Any?.isNotBlankValue() : Boolean {
    if(this == null) return false
    if(this is String && isBlank()) return false
    return true
}

/**
 * Puts one event or page param; null values are left out, as in putValue.
 */
object StatisticsUtil {
    @JvmStatic
    fun putParam(params: HashMap<String, Any>, key: String, value: Any?) = params.putValue(key, value)

    @JvmStatic
    fun putParam(params: JSONObject, key: String, value: Any?) = params.putValue(key, value)

    @JvmStatic
    fun safePut(params: JSONObject, key: String, value: Any?) = params.putValue(key, value)
}
