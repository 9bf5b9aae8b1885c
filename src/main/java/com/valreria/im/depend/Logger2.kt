/*
 * Logs messages at five levels, each with a tag; only error also takes a throwable, and messages
 * may be null.
 */
package com.valreria.im.depend

interface Logger2 {
    fun verbose(tag: String, message: String?)

    fun error(tag: String, message: String?, throwable: Throwable?)

    fun info(tag: String, message: String?)

    fun warn(tag: String, message: String?)

    fun debug(tag: String, message: String?)
}
