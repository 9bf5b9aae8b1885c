// Stand-in for the maker's IM SDK field printer (com.bytedance.im.core.internal.utils.FieldsToString): the SDK's Gson,
// which also writes a message's fields, by their serialized names, as the text of its toString.
package com.bytedance.im.core.internal.utils

import com.google.gson.Gson

object FieldsToString {
    @JvmField
    val serializer: Gson = Gson()

    /** The object's fields as JSON, e.g. {"start_index":1,"end_index":4}. */
    fun describe(value: Any?): String = serializer.toJson(value)
}
