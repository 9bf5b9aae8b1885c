/*
 * Reads any JSON value into plain Kotlin values: lists, insertion-ordered maps, strings, booleans,
 * null, and numbers narrowed to Int, Long or Double. Writing is handed to Gson's default adapter
 * for Any. read calls itself for each array element and object member, so nested values get the
 * same number narrowing as top-level ones.
 */
package com.bytedance.ies.stark.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DataTypeAdapter : TypeAdapter<Any>() {

    /**
     * Built from a fresh Gson instance and used only by write, so output follows Gson's default
     * settings rather than those of the Gson that registered this adapter.
     */
    private val delegate: TypeAdapter<Any> = Gson().getAdapter(Any::class.java)

    override fun read(reader: JsonReader): Any? {
        val token = reader.peek()

        return when (token) {
            JsonToken.BEGIN_ARRAY -> {
                val list: MutableList<Any?> = ArrayList()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                // LinkedTreeMap keeps members in the order they appear; if a name repeats, the
                // later value overwrites the earlier one.
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    map[name] = read(reader)
                }
                reader.endObject()
                map
            }
            JsonToken.STRING -> {
                reader.nextString()
            }
            JsonToken.NUMBER -> {
                // The number is read as text so it is not rounded to Double first. For example "5"
                // parses to Long 5, fits in an Int, and is returned as Int 5, while "3000000000"
                // does not fit and stays a Long.
                val raw = reader.nextString()
                raw.toLongOrNull()?.let { exact ->
                    return if (exact.toInt().toLong() == exact) exact.toInt() else exact
                }
                // Text with a fraction or exponent ends up here. For example "1e3" gives 1000.0,
                // which converts to Long 1000 with no loss and is returned as Int 1000. "1.5"
                // becomes Long 1, which differs from 1.5, so Double 1.5 is returned. Values above
                // Long.MAX_VALUE skip the let and fall back to the Double.
                val value = raw.toDouble()
                value.takeIf { value <= Long.MAX_VALUE }?.let {
                    value.toLong().let { longValue ->
                        // 判断是否有精度损失
                        if (longValue.toDouble() == value) {
                            try {
                                val intValue = longValue.toInt()
                                if (intValue.toLong() == longValue) intValue else longValue
                            } catch (e: Exception) {
                                longValue
                            }
                        } else {
                            value
                        }
                    }
                } ?: value
            }
            JsonToken.BOOLEAN -> {
                reader.nextBoolean()
            }
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> {
                // Reached for END_ARRAY, END_OBJECT, NAME or END_DOCUMENT, because read must be
                // called with the reader positioned at the start of a value.
                throw IllegalStateException()
            }
        }
    }

    override fun write(writer: JsonWriter?, value: Any?) {
        return delegate.write(writer, value)
    }

}
