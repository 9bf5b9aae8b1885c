package com.valreria.audio.audiov3

/**
 * Tag logging interface for audio system consumers.
 * Provides structured logging with tags for debugging and filtering.
 */
interface TagLogger {
    /**
     * Tagged counterpart of LogSink; only logError takes a throwable.
     */
    fun logInfo(tag: String, message: String)
    fun logError(tag: String, message: String, throwable: Throwable)
    fun logWarn(tag: String, message: String)
    fun logDebug(tag: String, message: String)
}
