package com.bytedance.edu.tutor.log

/** Short descriptions of objects for log lines. */
object ObjectDescriptions {
    /** The object's class name, or "null". */
    fun describe(any: Any?): String = any?.javaClass?.simpleName ?: "null"
}
