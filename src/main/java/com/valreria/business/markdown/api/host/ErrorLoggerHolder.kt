/*
 * Loads the logger by reflection, once, on first access; a missing class, a failed construction or
 * a result that is not an ErrorLogger yields null.
 */
@file:JvmName("ErrorLoggerHolder")

package com.valreria.business.markdown.api.host

private val logger: ErrorLogger? by lazy {
    try {
        val clazz = Class.forName("com.valreria.business.markdown.impl.common.utils.ErrorReporterAdapter")
        clazz.newInstance() as? ErrorLogger
    } catch (e: Exception) {
        null
    }
}

val errorLogger: ErrorLogger?
    get() = logger
