/*
 * Bound service that hands clients its own instance through LocalBinder and logs when it is
 * created and destroyed.
 */
package com.bytedance.edu.tutor.livetutor.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import en.Logger

class LiveTutorForegroundRTCService : Service() {
    inner class LocalBinder : Binder() {
        /**
         * Returns the enclosing service so a bound client can call it directly.
         */
        fun getService(): LiveTutorForegroundRTCService = this@LiveTutorForegroundRTCService
    }

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the foreground notification when the service is destroyed.
        stopForeground(STOP_FOREGROUND_REMOVE)
        Logger.e("LiveTutorForegroundRTCService", "onDestroy")
    }

    override fun onCreate() {
        super.onCreate()
        Logger.e("LiveTutorForegroundRTCService", "onCreate")
    }
}
