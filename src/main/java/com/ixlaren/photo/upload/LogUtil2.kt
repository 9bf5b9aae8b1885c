package com.ixlaren.photo.upload

import com.ss.android.agilelogger.ALog

/**
 * The photo module's log lines, handed to ALog.
 */
object LogUtil2 {

    fun log(tag: String, msg: String) {
        ALog.i(tag, msg)
    }

    object Logger2 {
        fun log(tag: String, msg: String, e: Throwable? = null) {
            if (e == null) ALog.i(tag, msg) else ALog.e(tag, msg, e)
        }
    }
}
