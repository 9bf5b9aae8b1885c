/*
 * Thread guards that compare the current thread with the main looper's thread. requireMainThread
 * throws on any other thread. checkMainThread and checkNotMainThread throw only in debuggable
 * builds; in other builds they pass the message to f_2.a and return. The ThreadUtils object just
 * forwards to these top-level functions.
 */
@file:Suppress("unused")

package com.bytedance.edu.tutor.util

import android.content.pm.ApplicationInfo
import android.os.Looper
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.tools.AppContext

fun requireMainThread() {
    if (!Looper.getMainLooper().isCurrentThread) {
        throw IllegalStateException("Should call from main-thread.")
    }
}

fun checkMainThread() {
    if (!Looper.getMainLooper().isCurrentThread) {
        // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, so debug builds fail
        // fast while other builds keep running.
        val isDebug = AppContext.getApplication().applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isDebug) {
            throw IllegalStateException("Should call from main-thread.")
        } else {
            f_2.a("Should call from main-thread.")
        }
    }
}

fun checkNotMainThread() {
    // The mirror of checkMainThread: it complains when called on the main thread, with the same
    // debug and non-debug split.
    if (Looper.getMainLooper().isCurrentThread) {
        val isDebug = AppContext.getApplication().applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isDebug) {
            throw IllegalStateException("Should not call from main-thread.")
        } else {
            f_2.a("Should not call from main-thread.")
        }
    }
}

/** The checks above, for callers that name them through ThreadUtils. */
object ThreadUtils {
    fun requireMainThread() = com.bytedance.edu.tutor.util.requireMainThread()

    fun checkMainThread() = com.bytedance.edu.tutor.util.checkMainThread()

    fun checkNotMainThread() = com.bytedance.edu.tutor.util.checkNotMainThread()
}
