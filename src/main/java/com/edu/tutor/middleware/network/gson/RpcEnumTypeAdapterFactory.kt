package com.edu.tutor.middleware.network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * The API's enums (those with an Int `value`) go over the wire as that number. A number or a
 * numeric string is read back through the value; a name or SerializedName string is read too; what
 * matches no constant reads as null.
 */
class RpcEnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        if (!raw.isEnum) return null
        val getter = runCatching { raw.getMethod("getValue") }.getOrNull()
            ?.takeIf { it.returnType == Int::class.javaPrimitiveType } ?: return null
        val constants = raw.enumConstants.map { it as Enum<*> }
        val byValue = constants.associateBy { getter.invoke(it) as Int }
        val byName = HashMap<String, Enum<*>>()
        constants.forEach { constant ->
            byName[constant.name] = constant
            raw.getField(constant.name).getAnnotation(SerializedName::class.java)?.let { byName[it.value] = constant }
        }
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) out.nullValue() else out.value(getter.invoke(value) as Int)
            }

            @Suppress("UNCHECKED_CAST")
            override fun read(reader: JsonReader): T? = when (reader.peek()) {
                JsonToken.NULL -> { reader.nextNull(); null }
                JsonToken.NUMBER -> byValue[reader.nextInt()] as T?
                else -> reader.nextString().let { byName[it] ?: it.toIntOrNull()?.let(byValue::get) } as T?
            }
        }
    }
}
