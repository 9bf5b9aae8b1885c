/*
 * Holds two lazily built Gson instances that share a MapTypeAdapter for TreeMap<String?, Any?>
 * targets, plus helpers that serialize with GSON and deserialize while logging any exception and
 * returning null. The second instance renames fields to snake_case through splitCamelCase.
 * MapTypeAdapter reads arbitrary JSON recursively into lists, sorted maps, strings, numbers,
 * booleans and nulls.
 */
package com.bytedance.edu.tutor.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.ss.android.agilelogger.ALog
import java.lang.reflect.Type
import java.util.Locale
import java.util.TreeMap
import org.json.JSONObject

object GsonFactory {
    private const val TAG = "GsonFactory"

    @JvmStatic
    val GSON: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                object : TypeToken<TreeMap<String?, Any?>?>() {}.type,
                MapTypeAdapter()
            )
            .create()
    }

    // Like GSON, but maps camelCase field names (trailing "_" dropped) to snake_case names.
    private val snakeGson: Gson by lazy {
        GsonBuilder()
            .setFieldNamingStrategy { field ->
                var name = field.name
                // For example a field userName_ loses its trailing underscore, splits to user_Name
                // and lowercases to user_name; Locale.ENGLISH keeps the lowercasing independent of
                // the device locale.
                if (name.endsWith("_")) {
                    name = name.substring(0, name.length - 1)
                }
                splitCamelCase(name, "_").lowercase(Locale.ENGLISH)
            }
            .registerTypeAdapter(
                object : TypeToken<TreeMap<String?, Any?>?>() {}.type,
                MapTypeAdapter()
            )
            .create()
    }

    fun toJson(obj: Any?): String {
        return GSON.toJson(obj)
    }

    fun <T> fromJson(content: String?, type: Type): T? {
        return try {
            GSON.fromJson<T>(content, type)
        } catch (e: Exception) {
            ALog.e(TAG, "fromJson ", e)
            null
        }
    }

    fun <T> fromJson(jsonObject: JSONObject?, type: Type): T? = try {
        // A null jsonObject becomes the text "null" through Kotlin's nullable toString before
        // parsing.
        GSON.fromJson(jsonObject.toString(), type)
    } catch (e: Exception) {
        ALog.e(TAG, "fromJson ", e)
        null
    }

    internal fun splitCamelCase(toSplit: String, separator: String): String {
        val result = StringBuilder()
        // A separator goes before each uppercase letter except a leading one, so "userId" gives
        // "user_Id" and "URLValue" gives "U_R_L_Value".
        toSplit.forEach { char ->
            if (char.isUpperCase() && result.isNotEmpty()) result.append(separator)
            result.append(char)
        }
        return result.toString()
    }

    class MapTypeAdapter : TypeAdapter<Any>() {
        /**
         * Recurses for every array element and object value; a repeated object key keeps its last
         * value, and keys come back sorted from the TreeMap.
         */
        override fun read(input: JsonReader): Any? {
            // Any token without a branch below, such as END_DOCUMENT, makes the read fail with
            // IllegalStateException.
            return when (input.peek()) {
                JsonToken.BEGIN_ARRAY -> {
                    val list = ArrayList<Any?>()
                    input.beginArray()
                    while (input.hasNext()) {
                        list.add(read(input))
                    }
                    input.endArray()
                    list
                }

                JsonToken.BEGIN_OBJECT -> {
                    val map = TreeMap<String, Any?>()
                    input.beginObject()
                    while (input.hasNext()) {
                        map[input.nextName()] = read(input)
                    }
                    input.endObject()
                    map
                }

                JsonToken.STRING -> input.nextString()
                JsonToken.NUMBER -> {
                    // Whole numbers within the Long range become Long, everything else stays Double.
                    // Integer text is read exactly, since a double rounds above 2^53.
                    val raw = input.nextString()
                    // "42" returns 42L at once; "1.0" parses to 1.0 and converts back exactly, so
                    // it becomes 1L; "1.5" and "1e19" stay Double, the latter through the
                    // Long.MAX_VALUE check.
                    raw.toLongOrNull()?.let { return it }
                    val d = raw.toDouble()
                    if (d > Long.MAX_VALUE) {
                        d
                    } else {
                        val l = d.toLong()
                        if (d == l.toDouble()) l else d
                    }
                }

                JsonToken.BOOLEAN -> input.nextBoolean()
                JsonToken.NULL -> {
                    input.nextNull()
                    null
                }

                else -> throw IllegalStateException()
            }
        }

        // Only used for reading; writes nothing.
        override fun write(out: JsonWriter, value: Any) {
        }
    }
}
