package com.bytedance.edu.tutor.log

/**
 * Logger2 calls write only after isEnabled has returned true for that call.
 */
interface LogSink {
    fun isEnabled(): Boolean
    fun write(level: Int, tag: String, msg: String?, throwable: Any?)
}
