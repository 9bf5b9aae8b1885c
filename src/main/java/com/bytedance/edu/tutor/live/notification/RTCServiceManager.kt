/*
 * Keeps one process-wide binding to LiveTutorForegroundRTCService and uses it to show a
 * persistent, silent call notification. bindForegroundService starts the bind and then asks for
 * the notification. The service instance only arrives later, in
 * RTCServiceConnection.onServiceConnected, so the request is parked in pendingAction and replayed
 * there, after the notification channel has been created. rtcService, serviceConnection,
 * pendingAction and isNotificationShown are shared mutable state of this object, and
 * unbindForegroundService resets all of them while removing the notification, unbinding and
 * stopping the service.
 */
package com.bytedance.edu.tutor.live.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService

object RTCServiceManager {

    /**
     * This is set only in onServiceConnected and cleared in unbindForegroundService. While it is
     * null, notification requests are deferred rather than shown.
     */
    private var rtcService: LiveTutorForegroundRTCService? = null
    private var serviceConnection: ServiceConnection? = null

    /**
     * This holds at most one deferred request, and a newer request replaces an older one.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * This stops startForeground from being called a second time. It is reset when the
     * notification is stopped or when the service disconnects.
     */
    private var isNotificationShown = false

    fun bindForegroundService(context: Activity) {
        TutorLiveManager.logDebug("[RTCServiceManager], bindForegroundService")
        // The service is already connected, so the method returns without requesting the
        // notification.
        if (rtcService != null) {
            TutorLiveManager.logDebug("[RTCServiceManager], bindForegroundService liveTutorForegroundRtcService not null")
            return
        }
        // A bind is already in flight, so the method only queues or shows the notification instead
        // of binding a second time.
        if (serviceConnection != null) {
            showForegroundNotification(context)
            return
        }
        try {
            val connection = RTCServiceConnection()
            AppContext.application.bindService(
                Intent(
                    AppContext.application,
                    LiveTutorForegroundRTCService::class.java
                ), connection, Context.BIND_AUTO_CREATE
            )
            // The connection is recorded only when bindService did not throw, so after a failed
            // bind the next call tries again.
            serviceConnection = connection
        } catch (t: Throwable) {
            TutorLiveManager.logError("[RTCServiceManager], bindForegroundService failed: $t")
        }
        // Because rtcService is normally still null at this point, this call only queues the
        // request for onServiceConnected.
        showForegroundNotification(context)
    }

    fun unbindForegroundService() {
        try {
            // This runs first, while rtcService is still set, so that stopForeground actually
            // reaches the service.
            stopForegroundNotification()
            pendingAction = null
            if (serviceConnection != null) {
                AppContext.application.unbindService(serviceConnection!!)
                serviceConnection = null
            }
            // stopService is called even when no connection was recorded. rtcService is cleared
            // last, after the notification has been removed.
            AppContext.application.stopService(Intent(AppContext.application, LiveTutorForegroundRTCService::class.java))
            rtcService = null
        } catch (e: Throwable) {
            TutorLiveManager.logError("[RTCServiceManager], unbindForegroundService failed: $e")
        }
    }

    fun showForegroundNotification(activity: Activity) {
        TutorLiveManager.logDebug("[RTCServiceManager], showForegroundNotification")
        if (rtcService == null) {
            // The activity is captured in this closure and reused once the service connects.
            pendingAction = {
                TutorLiveManager.logDebug("[RTCServiceManager], showForegroundNotification onServiceConnected invoke")
                showForegroundNotification(activity)
            }
            return
        }

        TutorLiveManager.logDebug("[RTCServiceManager], showForegroundNotification isNotificationShown=$isNotificationShown")
        if (isNotificationShown) return
        try {
            TutorLiveManager.logDebug("[RTCServiceManager], showForegroundNotification Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT}")
            // From API 34 on, startForeground is given the media-playback service type explicitly.
            if (Build.VERSION.SDK_INT >= 34) {
                rtcService?.startForeground(
                    100001,
                    buildNotification(activity),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                rtcService?.startForeground(100001, buildNotification(activity))
            }
            // The flag is set only after startForeground returns without throwing, so a failed
            // attempt is retried on the next call.
            isNotificationShown = true
        } catch (t: Throwable) {
            TutorLiveManager.logError("[RTCServiceManager], showForegroundNotification failed, ${t.message}")
        }
    }

    private fun stopForegroundNotification() {
        rtcService?.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        isNotificationShown = false
    }

    /**
     * This is called on every connection. On API 26 and above it registers a channel under
     * CALL_CHANNEL_ID that is visible on the lock screen and has no sound or vibration;
     * buildNotification posts to this channel.
     */
    fun createNotificationChannel3(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CALL_CHANNEL_ID,
                "liveTutor",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                lockscreenVisibility =
                    Notification.VISIBILITY_PUBLIC
                enableVibration(false)
                setSound(null, null)
            }
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(activity: Activity): Notification {
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every build reuse and update the
        // same PendingIntent. Tapping the notification reopens the requesting activity's class.
        val contentPendingIntent = PendingIntent.getActivity(
            activity, 0,
            createContentIntent(activity), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The builder uses the current top activity as its context, not the activity that was
        // passed in. The title falls back to a fixed default name when the tab config service or
        // its tab name is null.
        return NotificationCompat.Builder(ActivityUtils.getTopActivity(), CALL_CHANNEL_ID)
            .setShowWhen(false)
            .setSound(null)
            .setVibrate(null)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_small_icon)
            .setContentTitle("${(getService<LiveTutorTabConfigService>())?.getTabName() ?: "AI老师"}讲解中")

            .setContentText("正在进行语音通话")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentIntent(contentPendingIntent)
            .build()
    }

    private fun createContentIntent(activity: Activity): Intent {
        val intent = Intent(activity, activity::class.java)
        // SINGLE_TOP combined with CLEAR_TOP brings back an existing instance of the activity
        // instead of stacking a new one.
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    private const val CALL_CHANNEL_ID = "call_channel"

    class RTCServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // If the binder is of any other type, the cast yields null, rtcService stays null, and
            // the replayed request simply parks itself again.
            val binder = service as? LiveTutorForegroundRTCService.LocalBinder
            rtcService = binder?.getService()
            rtcService?.let {
                TutorLiveManager.logDebug("[RTCServiceManager], bindForegroundService create rtcService")
                createNotificationChannel3(it)
            }
            // The action is read and cleared before it is invoked, so it runs at most once per
            // connection.
            val action = pendingAction
            pendingAction = null
            action?.invoke()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the shown flag is reset here; rtcService keeps its reference.
            isNotificationShown = false
        }
    }
}
