/*
 * Gives Gson a DataTypeAdapter for every Map type, including subclasses. For any other type it
 * returns null, so Gson moves on to its other factories.
 */
package com.bytedance.ies.stark.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class DataTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T>? {
        if (Map::class.java.isAssignableFrom(type.rawType)) {
            @Suppress("UNCHECKED_CAST")
            return DataTypeAdapter() as TypeAdapter<T>
        }
        return null
    }
}
