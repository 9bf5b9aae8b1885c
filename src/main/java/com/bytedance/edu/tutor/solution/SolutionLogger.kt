/*
 * Logs at error level under one shared tag, putting the caller's tag in front of each message.
 */
package com.bytedance.edu.tutor.solution

import android.annotation.SuppressLint
import com.ss.android.agilelogger.ALog

object SolutionLogger {
    private var tag: String? = null

    fun setTag(tag: String) {
        this.tag = tag
    }

    @SuppressLint("LogUtils")
    fun logMessage(tag: String, msg: String) {
        ALog.e(this.tag, "$tag $msg")
    }
}
