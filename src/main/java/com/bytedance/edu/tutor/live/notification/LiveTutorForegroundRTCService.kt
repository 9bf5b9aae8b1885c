/*
 * A bound service that RTCServiceManager binds to and promotes to the foreground for the duration
 * of a voice call. LocalBinder hands the running instance back to whoever binds, and onDestroy
 * takes down any foreground notification.
 */
package com.bytedance.edu.tutor.live.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.bytedance.edu.tutor.live.core.TutorLiveManager

class LiveTutorForegroundRTCService : Service() {

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        fun getService(): LiveTutorForegroundRTCService = this@LiveTutorForegroundRTCService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the notification here means it does not outlive the service, even when the
        // service is destroyed without an earlier stopForeground call.
        stopForeground(STOP_FOREGROUND_REMOVE)
        TutorLiveManager.logDebug("[LiveTutorForegroundRTCService] onDestroy")

    }

    override fun onCreate() {
        super.onCreate()
        TutorLiveManager.logDebug("[LiveTutorForegroundRTCService] onCreate")
    }
}
