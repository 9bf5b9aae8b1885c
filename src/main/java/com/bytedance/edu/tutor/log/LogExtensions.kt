/*
 * Tag-receiver logging helpers that build the message lazily and forward it straight to ALog by
 * priority, bypassing Logger2 and its sinks.
 */
package com.bytedance.edu.tutor.log

import android.util.Log
import com.bytedance.edu.tutor.util.LogUtils
import com.ss.android.agilelogger.ALog

/**
 * 轻量级扩展函数，为简单场景提供更简洁的日志接口。
 * 
 * 用法示例：
 * ```
 * TAG.debug { "debug message" }
 * TAG.debugIf(enabled) { "info message" }
 * ```
 */

/** Debug 级别日志，惰性构造消息 */
inline fun String.debug(message: () -> String) {
    logAt(Log.DEBUG, throwable = null, message = message())
}

/** 条件日志（Info 级别），仅在条件满足时输出 */
inline fun String.debugIf(enabled: Boolean = true, message: () -> String) {
    if (enabled) {
        // The lambda runs only when enabled is true, so a disabled call builds no string.
        logAt(Log.INFO, throwable = null, message = message())
    }
}

inline fun String.logAt(priority: Int, throwable: Throwable?, message: String) {
    dispatchLog(priority, this, throwable, message)
}

@PublishedApi
internal fun dispatchLog(priority: Int, tag: String, throwable: Throwable?, message: String) {
    when (priority) {
        Log.DEBUG -> ALog.d(tag, message)
        Log.VERBOSE -> ALog.v(tag, message)
        Log.INFO -> ALog.i(tag, message)
        Log.ERROR -> if (throwable != null) ALog.e(tag, message, throwable) else ALog.e(tag, message)
        else -> LogUtils.onUnknownLevel()
    }
}

/** 条件日志的 tag 形式，按给定 tag 输出 Info 日志 */
inline fun debugIf(tag: String, message: () -> String) = tag.debugIf(message = message)
