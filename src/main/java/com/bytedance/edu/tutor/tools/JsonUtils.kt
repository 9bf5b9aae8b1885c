/*
 * Wraps one shared Gson instance for parsing and serializing, plus a helper that writes string
 * key/value pairs into a JSONObject.
 */
package com.bytedance.edu.tutor.tools

import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils {

    private val gson = Gson()

    fun putStrings(json: JSONObject?, vararg values: String): JSONObject {
        return (json ?: JSONObject()).apply {
            try {
                // Arguments are read as key, value pairs: putStrings(null, "a", "1", "b", "2")
                // gives {"a":"1","b":"2"}, while an odd count writes nothing.
                if (values.isNotEmpty() && values.size % 2 == 0) {
                    for (index in values.indices step 2) {
                        put(values[index], values[index + 1])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun <T> fromJson(content: String, clazz: Class<T>): T? {
        return runCatching { gson.fromJson(content, clazz) }.getOrNull()
    }

    fun toJson(any: Any): String {
        // Serialization failures return an empty string rather than throwing.
        return runCatching { gson.toJson(any) }.getOrNull() ?: ""
    }

}
