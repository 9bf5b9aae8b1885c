package com.valreria.audio.audiov3

/**
 * Simple logging interface for audio system consumers.
 */
interface LogSink {
    /**
     * Untagged counterpart of TagLogger; exceptions are logged without a message.
     */
    fun logInfo(message: String)
    fun logException(throwable: Throwable)
    fun logDebug(message: String)
}
