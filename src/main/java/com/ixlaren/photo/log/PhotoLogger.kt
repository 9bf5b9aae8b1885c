package com.ixlaren.photo.log

import com.ss.android.agilelogger.ALog

/**
 * Tagged log lines of the photo screens, written to the app log.
 */
object PhotoLogger {
    fun debug(tag: String, msg: String) {
        ALog.d(tag, msg)
    }

    fun log(tag: String, msg: String) {
        ALog.i(tag, msg)
    }
}
