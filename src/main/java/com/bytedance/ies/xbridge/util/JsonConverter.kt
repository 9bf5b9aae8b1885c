/*
 * Converts readable bridge arrays and maps into org.json arrays and objects. It checks the
 * declared type of each element and recurses into nested arrays and maps. The two converters call
 * each other, so the nesting depth is limited only by the stack. Elements of any other type, and
 * nested arrays or maps that read back as null, are left out.
 */
package com.bytedance.ies.xbridge.util

import com.bytedance.ies.xbridge.XReadableArray
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.XReadableType
import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {

    fun toJsonArray(value: XReadableArray): JSONArray {
        val array = JSONArray()
        // toList supplies only the indexes, and each element is read again by its type. A skipped
        // element therefore shortens the output: with [1, null, 2], 2 lands at index 1.
        value.toList().forEachIndexed { index, _ ->
            when (value.getType(index)) {
                XReadableType.Array -> {
                    value.getArray(index)?.run {
                        array.put(toJsonArray(this))
                    }
                }
                XReadableType.Map -> {
                    value.getMap(index)?.run {
                        array.put(toJsonObject(this))
                    }
                }
                XReadableType.String -> array.put(value.getString(index))
                // Number is read and stored as a Double, while Int below keeps an integer.
                XReadableType.Number -> array.put(value.getDouble(index))
                XReadableType.Int -> array.put(value.getInt(index))
                XReadableType.Boolean -> array.put(value.getBoolean(index))
                else -> {
                }
            }
        }
        return array
    }

    fun toJsonObject(value: XReadableMap): JSONObject {
        val result = JSONObject()
        val iterator = value.keyIterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            when (value.getType(key)) {
                XReadableType.Array -> {
                    value.getArray(key)?.run {
                        result.put(key, toJsonArray(this))
                    }
                }
                XReadableType.Map -> {
                    value.getMap(key)?.run {
                        result.put(key, toJsonObject(this))
                    }
                }
                XReadableType.String -> result.put(key, value.getString(key))
                // As in the array case, Number values are stored as Doubles and skipped types
                // leave the key out entirely.
                XReadableType.Number -> result.put(key, value.getDouble(key))
                XReadableType.Int -> result.put(key, value.getInt(key))
                XReadableType.Boolean -> result.put(key, value.getBoolean(key))
                else -> {
                }
            }
        }
        return result
    }
}
