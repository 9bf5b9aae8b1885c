/*
 * Host interface for reporting a throwable together with a message string.
 */
package com.valreria.business.markdown.api.host

public interface ErrorLogger {
    fun logError(throwable: Throwable, message: String)
}
