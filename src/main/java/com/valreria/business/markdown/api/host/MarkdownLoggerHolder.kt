/*
 * Uses the same lazy reflective load as ErrorLoggerHolder, here for Logger2; any Exception or a
 * wrong type leaves it null.
 */
@file:JvmName("MarkdownLoggerHolder")

package com.valreria.business.markdown.api.host

private val logger: Logger2? by lazy {
    try {
        val clazz = Class.forName("com.valreria.business.markdown.impl.common.utils.MarkdownLogger")
        clazz.newInstance() as? Logger2
    } catch (e: Exception) {
        null
    }
}

val markdownLogger: Logger2?
    get() = logger
