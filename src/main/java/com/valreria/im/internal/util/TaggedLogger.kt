/*
 * Base for loggers that share one tag from getTag and prefix each message with a caller-given
 * sub-tag. Levels shift one step down: logInfo goes to verbose, logWarn to info, and logError and
 * logException to warning. i and d are aliases for logInfo and logDebug.
 */
package com.valreria.im.internal.util

import com.valreria.im.internal.delegate.FlowLogger

// 为日志加上子标签并转发给 FlowLogger
abstract class TaggedLogger {
    protected abstract fun getTag(): String

    /**
     * Null or blank messages pass through without a prefix; ("Net", "ok") becomes "<Net> ok".
     */
    private fun formatMessage(subTag: String, message: String?): String? {
        return when {
            message.isNullOrBlank() -> message
            else -> "<$subTag> $message"
        }
    }

    fun logInfo(tag: String, content: String?) {
        FlowLogger.logVerbose(getTag(), formatMessage(tag, content))
    }

    fun i(tag: String, message: String?) = logInfo(tag, message)

    fun d(tag: String, message: String?) = logDebug(tag, message)

    fun logDebug(tag: String, message: String?) {
        FlowLogger.logDebug(getTag(), formatMessage(tag, message))
    }

    fun logWarn(subTag: String, message: String?) {
        FlowLogger.logInfo(getTag(), formatMessage(subTag, message))
    }

    fun logError(tag: String, message: String?) {
        FlowLogger.logWarning(
            getTag(),
            formatMessage(tag, message)
        )
    }

    /**
     * Writes the message and the stack trace as two separate warning lines; with a null throwable
     * the second line carries a null message.
     */
    fun logException(subTag: String, message: String?, e: Throwable?) {
        FlowLogger.logWarning(getTag(), formatMessage(subTag, message))
        FlowLogger.logWarning(
            getTag(),
            formatMessage(subTag, e?.stackTraceToString())
        )
    }
}
