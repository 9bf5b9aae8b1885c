package com.bytedance.edu.tutor.util

import com.bytedance.edu.tutor.log.logAt
import com.bytedance.services.apm.api.a_2
import com.ss.android.agilelogger.ALog

fun logLazy(message: (() -> Any?)?) {
    // The lambda runs right away; a null message, or one yielding null or an empty string, logs
    // "nothing".
    logAt("Functions", 4, null, "No-op >>> ${message?.invoke()?.toString().orEmpty().ifEmpty { "nothing" }}")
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
