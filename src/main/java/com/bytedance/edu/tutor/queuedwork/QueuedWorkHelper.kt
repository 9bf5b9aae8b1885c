package com.bytedance.edu.tutor.queuedwork

import android.annotation.SuppressLint
import com.ss.android.agilelogger.ALog
import java.util.LinkedList

/**
 * Keeps pages from waiting on SharedPreferences writes: the platform's QueuedWork makes an
 * activity's pause and stop wait for every pending apply(). Its list of finishers is swapped for
 * one that hands none out, so the writes still finish on their own thread and the page goes on.
 */
object QueuedWorkHelper {
    @Volatile
    var isHooked = false
        private set

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun init() {
        if (isHooked) return
        try {
            val field = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers")
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val pending = field.get(null) as? LinkedList<Runnable> ?: return
            synchronized(pending) {
                field.set(null, NoWaitFinishers(pending))
            }
            isHooked = true
        } catch (e: Exception) {
            ALog.e("QueuedWorkHelper", "hook QueuedWork failed", e)
        }
    }

    private class NoWaitFinishers(pending: Collection<Runnable>) : LinkedList<Runnable>(pending) {
        override fun poll(): Runnable? = null
    }
}
