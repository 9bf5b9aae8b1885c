/*
 * Lets RTCService be both bound and started. RTCServiceManager gets the instance through RTCBinder
 * to call startForeground and stopForeground on it, and each start intent's action is passed to
 * RTCServiceManager.handleAction.
 */
package com.bytedance.edu.tutor.im.business.call.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * 实时音视频通话引擎前台服务
 * 用于在应用处于后台时保持音视频通话功能
 */
class RTCService : Service() {

    private val binder = RTCBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null or unrecognised action passes through handleAction with no effect.
        RTCServiceManager.handleAction(intent?.action)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    inner class RTCBinder : Binder() {
        fun getService(): RTCService = this@RTCService
    }
}
