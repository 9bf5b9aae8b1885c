/*
 * Lets a build block add entries to the wrapped JSONObject with "key" to value calls or with set,
 * put and putOptional. Each infix overload drops the entry when the key is empty. Every path
 * writes through org.json putOpt, which leaves the object unchanged when the value is null.
 */
package com.bytedance.edu.tutor.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * 构建JSON的工具类, 使用build顶层函数获取此工具函数
 */
inline class JSONCreator(val json: JSONObject) {

    infix fun String.to(value: Boolean?) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, value) }
    }

    infix fun String.to(value: Number?) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, value) }
    }

    infix fun String.to(value: String?) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, value) }
    }

    infix fun String.to(value: JSONObject?) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, value) }
    }

    /**
     * The array parameter is non-nullable, so a null array passed in Kotlin resolves to another
     * overload, not this one.
     */
    infix fun String.to(array: JSONArray) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, array) }
    }

    /**
     * Catch-all for values that match none of the typed overloads, such as maps or lists.
     */
    infix fun String.to(value: Any?) {
        this.takeIf { it.isNotEmpty() }?.apply { json.putOpt(this, value) }
    }

    /** Puts the value under the key; a null value is skipped. */
    fun set(key: String, value: Any?) {
        json.putOpt(key, value)
    }

    /**
     * Alias of set, so an empty key is not filtered out here as it is in the infix forms.
     */
    fun putOptional(key: String, value: Any?) = set(key, value)

    fun put(key: String, value: Any?) = set(key, value)
}
