/*
 * Lets Gson store FeedbackCardType as its bare integer code. Writing emits that code, or JSON null
 * for a null value. Reading takes the next token as an int and maps it through fromValue, so an
 * unlisted code such as 7 becomes Unknown instead of failing. A null reader yields null.
 */
package com.bytedance.edu.tutor.feedback.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class FeedbackCardTypeAdapter: TypeAdapter<FeedbackCardType>() {

    override fun write(writer: JsonWriter?, value: FeedbackCardType?) {
        writeCardType(writer, value)
    }

    override fun read(reader: JsonReader?): FeedbackCardType? {
        return readCardType(reader)
    }

    private fun writeCardType(writer: JsonWriter?, feedbackCardType: FeedbackCardType?) {
        feedbackCardType?.let {
            writer?.value(it.value)
        } ?: run {
            writer?.nullValue()
        }
    }

    private fun readCardType(reader: JsonReader?): FeedbackCardType? {
        return reader?.let {
            val value = it.nextInt()
            FeedbackCardType.fromValue(value)
        }
    }
}
