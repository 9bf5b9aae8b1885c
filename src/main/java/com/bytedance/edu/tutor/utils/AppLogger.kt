package com.bytedance.edu.tutor.utils

import com.ss.android.agilelogger.ALog

/**
 * One-argument log lines of the solution and correction pages, written to ALog under one tag.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    fun log(msg: String) = ALog.i(TAG, msg)

    fun logWithTag(tag: String, msg: String) = ALog.i(tag, msg)

    fun logError(msg: String) = ALog.e(TAG, msg)

    fun d(msg: String) = ALog.d(TAG, msg)

    fun debug(msg: String) = ALog.d(TAG, msg)

    fun i(msg: String) = ALog.i(TAG, msg)

    fun info(msg: String) = ALog.i(TAG, msg)

    fun warn(msg: String) = ALog.w(TAG, msg)

    fun e(msg: String) = ALog.e(TAG, msg)

    fun error(msg: String) = ALog.e(TAG, msg)
}
