/*
 * Receives log messages, error messages and durations that the manager forwards.
 */
package io.noties.markwon.ext.onetex

interface OneTexListener {
    fun logError(message: String?)

    fun logMessage(message: String?)

    fun reportDuration(duration: Long)
}
