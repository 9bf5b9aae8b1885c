/*
 * Gson adapter that reads a ColorValue from a JSON string or null and writes it back as a hex
 * string through ColorValue.toString, so a written color parses again on read.
 */
package com.bytedance.edu.tutor.graphics

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SafeColorAdapter : TypeAdapter<ColorValue>() {
    override fun read(reader: JsonReader?) = readArgb(reader)

    override fun write(writer: JsonWriter?, value: ColorValue?) {
        writeColor(writer, value)
    }

    // Colors that are missing or unspecified are written as JSON null.
    internal fun writeColor(writer: JsonWriter?, color: ColorValue?) {
        if (writer == null) return
        val safeColor = color?.takeIf { it.isValid }

        when (safeColor) {
            null -> writer.nullValue()
            else -> {
                val colorHex = safeColor.toString()
                writer.value(colorHex)
            }
        }
    }

    internal fun readArgb(reader: JsonReader?) = when (reader) {
        null -> ColorValue.unspecified
        else -> if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            ColorValue.unspecified
        } else ColorValue.parse(reader.nextString())
    }
}
