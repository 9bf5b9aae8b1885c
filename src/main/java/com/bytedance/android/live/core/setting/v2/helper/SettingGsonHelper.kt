/*
 * Holds one shared Gson with custom adapters for HashMap<String?, Any?> and primitive boolean.
 * parseValue turns raw setting values into typed results through it.
 */
package com.bytedance.android.live.core.setting.v2.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap

object SettingGsonHelper {

    private val gson = GsonBuilder()
        .registerTypeAdapter(object : TypeToken<HashMap<String?, Any?>?>() {
        }.type, MapDeserializerDoubleAsIntFix())
        .registerTypeAdapter(java.lang.Boolean.TYPE, SettingBooleanTypeAdapter())
        .create()

    fun getGson(): Gson{
        return gson
    }

    fun <T> parseValue(value: Any, type: Type?): T {
        // For String or a null type, the string form is encoded as a JSON string literal and
        // decoded again, so value 12 yields "12". Any other type parses toString() as JSON, and
        // the cast is unchecked.
        return if (type == String::class.java || type == null) {
            gson.fromJson(gson.toJson(value.toString()), type ?: String::class.java) as T
        } else {
            gson.fromJson(value.toString(), type) as T
        }
    }
}
