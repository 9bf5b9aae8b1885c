package com.bytedance.edu.tutor.util

import com.bytedance.edu.tutor.log.logAt
import com.bytedance.services.apm.api.a_2
import com.ss.android.agilelogger.ALog

fun logLazy(message: (() -> Any?)?) {
    // The lambda runs right away; a null message, or one yielding null or an empty string, logs
    // "nothing".
    "Functions".logAt(4, null, "No-op >>> ${message?.invoke()?.toString().orEmpty().ifEmpty { "nothing" }}")
}

/**
 * ALog error with Exception info
 */
fun String.logError(e: Throwable?, message: () -> Any) {
    // Evaluated once and shared by both calls.
    val msg = message().toString()
    ALog.e(this, msg, e)
    a_2.a(e, msg)
}

fun noOp() {
    // no-op
}

/** A branch that needs nothing done: the same as noOp. */
fun ignore() = noOp()

/** The same helpers for callers that name them through LogUtils. */
object LogUtils {
    fun noOp() = com.bytedance.edu.tutor.util.noOp()

    /** A log priority that dispatchLog does not write; nothing is logged. */
    fun onUnknownLevel() = noOp()

    /** A branch that should not be reached; the caller goes on with its fallback. */
    fun invalidCase() = noOp()

    fun logError(tag: String, e: Throwable?, message: () -> Any) = tag.logError(e, message)
}
