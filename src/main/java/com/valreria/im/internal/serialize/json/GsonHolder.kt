/*
 * Converts objects to and from JSON with Gson, returning null instead of throwing on failure.
 * Serialization always uses a plain default Gson, while parsing uses one the environment may
 * supply in its place.
 */
package com.valreria.im.internal.serialize.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.FlowLogger
import java.lang.reflect.Type

object GsonHolder {
    @Volatile
    private var gson: Gson? = null

    private val serializer: Gson by lazy {
        GsonBuilder().create()
    }

    // The environment may replace the default serializer; a replacement is cached.
    private val optGson: Gson
        get() {
            // When the environment hands back the default itself, nothing is stored, so
            // processGson is consulted again on every later parse.
            if (this.gson != null) {
                return gson!!
            }

            val result = FlowEnvironment.processGson(serializer)

            if (result == serializer) {
                FlowLogger.logVerbose("GsonHolder", "hook optGson success: false")
                return result
            } else {
                gson = result
                FlowLogger.logVerbose("GsonHolder", "hook optGson success: true")
                return result
            }
        }

    fun toJson(obj: Any?, type: Type? = null): String? {
        // Strings pass through as they are instead of being encoded, so toJson("a") returns a, not
        // the quoted "a".
        if (obj is String) return obj
        if (obj == null) return null
        val gson = serializer
        return runCatching {
            type?.let { gson.toJson(obj, it) } ?: gson.toJson(obj)
        }.getOrNull()
    }

    fun <T> fromJson(str: String?, type: Class<T>): T? {
        if (str.isNullOrEmpty()) return null
        val gson = optGson
        return runCatching {
            gson.fromJson(str, type)
        }.getOrNull()
    }
}
