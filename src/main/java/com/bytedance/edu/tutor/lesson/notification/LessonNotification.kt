package com.bytedance.edu.tutor.lesson.notification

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
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ai_lesson.AILessonTabConfigService
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * Keeps the lesson's call alive while its page is open: attach binds AILessonForegroundRTCService
 * and puts it in the foreground with an ongoing notification that brings the page back; detach
 * removes the notification and lets the service go.
 */
object LessonNotification {

    private const val TAG = "LessonNotification"
    private const val CHANNEL_ID = "ai_lesson_channel"
    private const val NOTIFICATION_ID = 100002

    private var service: AILessonForegroundRTCService? = null
    private var connection: ServiceConnection? = null
    private var activity: Activity? = null

    fun attach(activity: Activity) {
        this.activity = activity
        if (connection != null) {
            return
        }
        val app = activity.applicationContext
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                service = (binder as? AILessonForegroundRTCService.LocalBinder)?.getService()
                showNotification()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                service = null
            }
        }
        try {
            app.bindService(Intent(app, AILessonForegroundRTCService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            connection = serviceConnection
        } catch (t: Throwable) {
            LessonLog.error(TAG, "attach failed: $t")
        }
    }

    fun detach() {
        val app = activity?.applicationContext
        try {
            service?.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            connection?.let { app?.unbindService(it) }
        } catch (t: Throwable) {
            LessonLog.error(TAG, "detach failed: $t")
        }
        connection = null
        service = null
        activity = null
    }

    private fun showNotification() {
        val foregroundService = service ?: return
        val page = activity ?: return
        try {
            val manager = foregroundService.getSystemService(NotificationManager::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "aiLesson", NotificationManager.IMPORTANCE_DEFAULT).apply {
                        enableVibration(false)
                        setSound(null, null)
                    }
                )
            }
            if (Build.VERSION.SDK_INT >= 34) {
                foregroundService.startForeground(NOTIFICATION_ID, buildNotification(page), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                foregroundService.startForeground(NOTIFICATION_ID, buildNotification(page))
            }
        } catch (t: Throwable) {
            LessonLog.error(TAG, "showNotification failed: $t")
        }
    }

    private fun buildNotification(page: Activity): Notification {
        // Brings back the open lesson page rather than starting another one.
        val intent = Intent(page, page::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val contentIntent = PendingIntent.getActivity(page, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(page, CHANNEL_ID)
            .setShowWhen(false)
            .setSmallIcon(R.drawable.ic_launcher_app)
            .setContentTitle("${getService<AILessonTabConfigService>()?.getTabName() ?: "AI课程"}讲解中")
            .setContentText("正在进行语音通话")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentIntent(contentIntent)
            .build()
    }
}
