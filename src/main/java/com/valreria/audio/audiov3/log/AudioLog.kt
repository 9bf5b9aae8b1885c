package com.valreria.audio.audiov3.log

import android.util.Log
import com.valreria.audio.audiov3.AudioRegistry

/**
 * Log entry point of the audio stack: hands on to the consumer's TagLogger when one is
 * registered in AudioRegistry, else to android.util.Log.
 */
object AudioLog {
    fun d(tag: String, message: String) {
        AudioRegistry.tagLogger?.logDebug(tag, message) ?: Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        AudioRegistry.tagLogger?.logInfo(tag, message) ?: Log.i(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        val logger = AudioRegistry.tagLogger
        when {
            logger != null && throwable != null -> logger.logError(tag, message, throwable)
            logger != null -> logger.logWarn(tag, message)
            else -> Log.e(tag, message, throwable)
        }
    }
}
