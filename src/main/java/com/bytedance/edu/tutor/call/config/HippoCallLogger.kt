package com.bytedance.edu.tutor.call.config

import com.bytedance.edu.tutor.log.Logger2

/**
 * Logger of the voice call: writes through Logger2; a null message is logged as an empty string.
 * Callers reach it both directly and through [instance].
 */
object HippoCallLogger {
    val instance: HippoCallLogger
        get() = this

    fun debug(tag: String, msg: String?) = Logger2.debug(tag, msg.orEmpty())

    fun info(tag: String, msg: String?) = Logger2.info(tag, msg.orEmpty())

    fun warning(tag: String, msg: String?) = Logger2.warn(tag, msg.orEmpty())

    fun error(tag: String, msg: String?) = Logger2.error(tag, msg.orEmpty())
}
