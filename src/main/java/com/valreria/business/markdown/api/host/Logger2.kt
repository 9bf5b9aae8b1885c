package com.valreria.business.markdown.api.host

/**
 * The log that the markdown code writes to; the host hands its own in.
 */
interface Logger2 {
    fun v(tag: String, msg: String?)
    fun d(tag: String, msg: String?)
    fun i(tag: String, msg: String?)
    fun w(tag: String, msg: String?)
    fun w(tag: String, msg: String?, tr: Throwable?)
    fun w(tag: String, tr: Throwable?)
    fun e(tag: String, msg: String?)
    fun e(tag: String, msg: String?, tr: Throwable?)
}
