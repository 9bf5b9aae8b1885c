/*
 * Bound service for a lesson. Binding returns a LocalBinder whose getService hands back this same
 * instance, so callers use it within the process. Creation and destruction are logged, and on
 * destroy any foreground notification is removed rather than left detached.
 */
package com.bytedance.edu.tutor.lesson.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.bytedance.edu.tutor.lesson.service.LessonLog

class AILessonForegroundRTCService : Service() {

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        fun getService(): AILessonForegroundRTCService = this@AILessonForegroundRTCService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(STOP_FOREGROUND_REMOVE)
        LessonLog.log("AILessonForegroundRTCService", "onDestroy")
    }

    override fun onCreate() {
        super.onCreate()
        LessonLog.log("AILessonForegroundRTCService", "onCreate")
    }
}
