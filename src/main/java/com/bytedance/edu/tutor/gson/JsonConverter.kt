package com.bytedance.edu.tutor.gson

/**
 * Uses the shared GSON instance, so names are not converted to snake_case.
 */
fun toJson(target: Any?): String = GsonFactory.toJson(target)

@JvmName("toJsonOf")
fun Any?.toJson(): String = toJson(this)

object JsonConverter {
    @JvmStatic
    fun toJson(target: Any?): String = GsonFactory.toJson(target)
}

/** JSON of the value through the shared GSON instance; "" for null. */
fun Any?.toJsonOrEmpty(): String = if (this == null) "" else toJson(this)
