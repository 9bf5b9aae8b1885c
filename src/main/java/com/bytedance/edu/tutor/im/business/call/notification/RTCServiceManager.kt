/*
 * Keeps one bound RTCService and uses it to show, update and remove the call's foreground
 * notification. bindForegroundService starts binding. RTCConnection.onServiceConnected then stores
 * the service, creates the "call_channel" channel and runs any request parked in onReady.
 * showForegroundNotification waits for that connection, calls startForeground on the first show
 * and re-posts through updateNotification afterwards, both under ID 100001. rtcService,
 * serviceConnection, isNotificationShown, lastData and onReady are plain fields shared by all
 * these paths. handleAction turns mute, un-mute and hang-up actions into updates or teardown, and
 * unbindForegroundService resets every field.
 */
package com.bytedance.edu.tutor.im.business.call.notification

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
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.brisabex.hippo.R
import com.bytedance.common.utility.StatusBarUtils
import com.bytedance.edu.tutor.im.business.call.CallActivity
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.util.DeviceUtils
import com.bytedance.edu.tutor.utils.TutorLogger

/**
 * RTCService的管理类
 * 用于管理RTCService的绑定、创建通知等
 */
object RTCServiceManager : ForegroundNotifier {
    // 是否已经显示通知
    private var isNotificationShown = false

    // 回调，在service创建完成时调用
    private var onReady: (() -> Unit)? = null

    /**
     * Non-null only after onServiceConnected; cleared again by unbindForegroundService or onServiceDisconnected.
     */
    private var rtcService: RTCService? = null
    /**
     * Kept so the same connection object can later be passed to unbindService; it is set before
     * bindService is called.
     */
    private var serviceConnection: ServiceConnection? = null

    // 缓存最后一次showForegroundNotification的data
    private var lastData: ForegroundNotifier.NotificationData? = null

    /**
     * Re-exposes RtcNotificationActionManager.actionFlow as it is.
     */
    val callStatus = RtcNotificationActionManager.actionFlow

    /**
     * 绑定前台服务
     */
    fun bindForegroundService() {
        TutorLogger.d("RTCServiceManager", "bindForegroundService")
        // Binds only while no service is connected; BIND_AUTO_CREATE creates RTCService if it is
        // not already running.
        if (rtcService == null) {
            runCatching {
                serviceConnection = RTCConnection()
                val application = AppContext.getApplication()
                val intent = Intent(application, RTCService::class.java)
                application
                    .bindService(intent, serviceConnection as RTCConnection, Context.BIND_AUTO_CREATE)
            }.onFailure {
                TutorLogger.e("RTCServiceManager", "bindForegroundService failed")
            }
        }
    }

    /**
     * 解绑前台服务
     */
    fun unbindForegroundService() {
        // The order matters. The notification is removed first, while rtcService is still set,
        // because stopForegroundNotification works through rtcService. Then the connection is
        // unbound, the service is stopped in case it was also started, and all cached state is
        // cleared so the next bind starts fresh.
        runCatching {
            stopForegroundNotification()
            serviceConnection?.run {
                // unbindService throws IllegalArgumentException when this connection is not bound;
                // that case is logged and teardown goes on.
                try {
                    AppContext.getApplication()
                        .unbindService(this)
                } catch (e: IllegalArgumentException) {
                    // 忽略异常，表示 Service 已经被取消绑定
                    TutorLogger.warn("RTCServiceManager", "Service was not bound: ${e.message}")
                }
            }
            serviceConnection = null
            val serviceIntent = Intent(AppContext.getApplication(), RTCService::class.java)
            AppContext.getApplication().stopService(serviceIntent)
            rtcService = null
            lastData = null
            onReady = null
        }.onFailure { TutorLogger.e("RTCServiceManager", "unbindForegroundService failed") }
    }

    /**
     * 显示前台通知
     */
    fun showForegroundNotification(data: ForegroundNotifier.NotificationData) {
        TutorLogger.d("RTCServiceManager", "showForegroundNotification")
        when {
            // Before a connection exists, the request is parked in onReady, which
            // onServiceConnected invokes. A second call while still unconnected replaces it, so
            // only the newest data gets shown.
            rtcService == null -> {
                // 等待 server connected 后显示通知
                onReady = {
                    TutorLogger.d(
                        "RTCServiceManager",
                        "showForegroundNotification onServiceConnected invoke"
                    )
                    showForegroundNotification(data)
                }
                return
            }

            else -> {
                TutorLogger.d(
                    "RTCServiceManager",
                    "showForegroundNotification isNotificationShown=$isNotificationShown"
                )
                // Cached so that retryShowNotification can replay the last request.
                lastData = data
                when {
                    // startForeground runs only for the first show; later calls re-post the
                    // notification with the same ID through updateNotification.
                    isNotificationShown -> updateNotification(data)
                    else -> runCatching {
                        TutorLogger.d(
                            "RTCServiceManager",
                            "showForegroundNotification Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT}"
                        )
                        // From API 34 the three-argument form passes the microphone
                        // foreground-service type. Older releases use the untyped form, with the
                        // same ID that updateNotification posts to.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            // 34
                            rtcService?.startForeground(
                                100001,
                                buildNotification(AppContext.getApplication(), data),
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                            )
                        } else {
                            rtcService?.startForeground(
                                100001,
                                buildNotification(AppContext.getApplication(), data)
                            )
                        }
                    }.onSuccess {
                        // Set only when startForeground did not throw, so a failed attempt is
                        // tried again on the next show call or retryShowNotification.
                        isNotificationShown = true
                    }.onFailure {
                        TutorLogger.e(
                            "RTCServiceManager",
                            "showForegroundNotification failed, ${it.message}"
                        )
                    }
                }
            }
        }
    }

    /**
     * 使用缓存的数据重新显示前台通知
     */
    fun retryShowNotification() {
        TutorLogger.d("RTCServiceManager", "showForegroundNotification 无参方法")
        // Does nothing if nothing was shown yet, or after unbindForegroundService cleared
        // lastData.
        lastData?.run(::showForegroundNotification)
    }

    /**
     * 停止显示前台通知
     */
    fun stopForegroundNotification() {
        when {
            // Both branches remove the notification. With no connected service nothing is stopped,
            // but the flag is still reset, so the next show uses startForeground again.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> rtcService?.stopForeground(
                Service.STOP_FOREGROUND_REMOVE
            )

            else -> rtcService?.stopForeground(true)
        }
        isNotificationShown = false
    }

    /**
     * 创建通知渠道
     */
    fun createNotificationChannel2(context: Context) {
        when {
            // Channels exist only from API 26. Creating one again with the same id does not add a
            // duplicate, so each connection may call this. Sound and vibration are turned off at
            // channel level too.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val channel = NotificationChannel(
                    "call_channel",
                    "realtimeCall",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                channel.enableVibration(false)
                channel.setSound(null, null)
                val manager = context.getSystemService(NotificationManager::class.java)
                manager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * 处理通知栏按钮事件
     * @param action 事件类型
     */
    fun handleAction(action: String?) {
        TutorLogger.d("RTCServiceManager", "handleAction action=$action")
        // Only these three action strings are handled. Mute and un-mute build fresh
        // NotificationData with the default title and no host context rather than reusing
        // lastData.
        when (action) {
            "mute" -> {
                RtcNotificationActionManager.handleMuteAction()
                updateNotification(ForegroundNotifier.NotificationData(true))
            }

            "un_mute" -> {
                RtcNotificationActionManager.handleUnMuteAction()
                updateNotification(ForegroundNotifier.NotificationData(false))
            }

            "hang_up" -> {
                RtcNotificationActionManager.handleHangupAction()
                // Hang-up tears down the whole service: the notification, the binding and the
                // cached data.
                unbindForegroundService()
            }
        }
    }

    /**
     * 更新通知
     */
    fun updateNotification(data: ForegroundNotifier.NotificationData) {
        // Posts with the same ID used by startForeground, so it replaces the notification already
        // shown. Failures from notify are logged, not thrown.
        lastData = data
        val notificationManager = NotificationManagerCompat.from(AppContext.getApplication())
        runCatching {
            notificationManager.notify(100001, buildNotification(AppContext.getApplication(), data))
        }.onFailure {
            TutorLogger.e("RTCServiceManager", "updateNotification failed, ${it.message}")
        }
    }

    /**
     * 创建自定义RemoteViews
     */
    private fun createRemoteViews(
        context: Context,
        data: ForegroundNotifier.NotificationData,
        isDarkMode: Boolean
    ): RemoteViews {
        // 判断布局是否使用margin
        val customContentUseMargin = useMarginForCustomContent()
        TutorLogger.d(
            "RTCServiceManager",
            "createRemoteView customContentUseMargin()=${customContentUseMargin}"
        )
        val remoteViews = RemoteViews(
            context.packageName, getLayoutResId(customContentUseMargin, isDarkMode)
        )
        // On API 31+ and when isHonor() holds, the start margin of R.id.agp is set to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && DeviceUtils.instance.isHonor()) { // 仅荣耀设备
            remoteViews.setViewLayoutMargin(R.id.agp, RemoteViews.MARGIN_START, 0f, TypedValue.COMPLEX_UNIT_DIP)
        }
        remoteViews.setTextViewText(R.id.aak, data.title)
        remoteViews.setTextColor(
            R.id.axv,
            context.getColor(when (isDarkMode) {
                true -> R.color.bn
                else -> R.color.f
            })
        )
        // The status text and the R.id.aah icon below both depend on data.muted and isDarkMode,
        // giving four icon choices.
        remoteViews.setTextViewText(R.id.axv, getStatusText(data.muted, context))
        remoteViews.setImageViewResource(
            R.id.agp, R.drawable.hi
        )
        remoteViews.setImageViewResource(
            R.id.aah, when (isDarkMode) {
                true -> when (data.muted) {
                    true -> R.drawable.anr

                    else -> R.drawable.anp
                }

                else -> when (data.muted) {
                    true -> R.drawable.anq

                    else -> R.drawable.ano
                }
            }
        )
        remoteViews.setImageViewResource(
            R.id.bfl, when (isDarkMode) {
                true -> R.drawable.alu
                else -> R.drawable.alt
            },
        )
        // 设置按钮点击事件
        remoteViews.setOnClickPendingIntent(
            R.id.aah, when (data.muted) {
                // The click intent is the opposite of the current state: when muted it is the
                // un-mute intent, otherwise the mute intent.
                true -> RtcNotificationActionManager.createUnMuteIntent()
                else -> RtcNotificationActionManager.createMuteIntent()
            }
        )
        remoteViews.setOnClickPendingIntent(
            R.id.bfl,
            RtcNotificationActionManager.createHangUpIntent()
        )

        return remoteViews
    }

    /**
     * 根据厂商机型是否使用margin
     *
     * @return true：使用margin
     */
    private fun useMarginForCustomContent(): Boolean = DeviceUtils.instance.isHonor()
            || (
            (DeviceUtils.instance.isOnePlus()
                    || StatusBarUtils.needsContentMargin()
                    || StatusBarUtils.needsThemedCallLayout()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)

    /**
     * 是否使用自定义RemoteView
     */
    private fun shouldUseCustomContent(): Boolean = DeviceUtils.instance.isHonor() || DeviceUtils.instance.isOnePlus()
            || StatusBarUtils.needsCustomContentView()
            || StatusBarUtils.needsThemedCallLayout()
            || StatusBarUtils.needsContentMargin()
            || StatusBarUtils.prefersCustomContentView()

    /**
     * 通过是否使用margin和是否为深色模式返回不同的布局
     */
    private fun getLayoutResId(useMargin: Boolean, isDarkMode: Boolean) = when {
        // With needsThemedCallLayout() there is one layout for each mix of margin and dark mode;
        // otherwise only the margin setting picks the layout. useMargin is true whenever isHonor()
        // holds, on any API level. The other margin triggers count only below API 31.
        StatusBarUtils.needsThemedCallLayout() -> when {
            useMargin -> when (isDarkMode) {
                true -> R.layout.lh
                else -> R.layout.llh
            }

            else -> when (isDarkMode) {
                true -> R.layout.lg
                else -> R.layout.llg
            }
        }

        else -> when {
            useMargin -> R.layout.lu
            else -> R.layout.lj
        }
    }

    /**
     * 获取状态文本
     */
    private fun getStatusText(isMuted: Boolean, context: Context): String {
        return when (isMuted) {
            true -> context.getString(R.string.azj)
            else -> context.getString(R.string.aza)
        }
    }

    /**
     * 创建通知Intent
     * @param context 应用上下文
     * @param useCurrentActivity 是否使用当前Activity
     * @param hostContext 可选的宿主Context，用于获取当前Activity
     */
    private fun createContentIntent(
        context: Context,
        useCurrentActivity: Boolean,
        hostContext: Context?
    ): Intent {
        // An Activity passed in data.context takes priority; otherwise the registry's current
        // activity is used, which may be null.
        val activity = hostContext as? Activity
            ?: AppContextHolder.ActivityListenerRegistry.currentActivity

        // Falls back to CallActivity when useCurrentActivity is false or no activity is known.
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of that activity instead
        // of stacking a new copy.
        val targetActivity = when {
            useCurrentActivity && activity != null -> activity.javaClass
            else -> CallActivity::class.java
        }

        return Intent(context, targetActivity).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**
     * A binder other than RTCBinder leaves rtcService null, so no channel is created. onReady
     * still runs, and a pending showForegroundNotification then simply parks itself in onReady
     * again.
     */
    class RTCConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            rtcService = when {
                service is RTCService.RTCBinder -> service.getService()
                else -> null
            }
            rtcService?.run {
                TutorLogger.d(
                    "RTCServiceManager",
                    "bindForegroundService create rtcService"
                )
                // 创建通知渠道
                createNotificationChannel2(this)
            }
            // onReady is not cleared after it runs, so every reconnection before
            // unbindForegroundService replays the last deferred show request.
            onReady?.invoke()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Runs when the connection to the service is lost. Resetting the flag makes the next
            // show call go through startForeground again instead of only notify.
            isNotificationShown = false
            rtcService = null
        }

    }

    private fun loadBitmap(context: Context, resId: Int): Bitmap =
        BitmapFactory.decodeResource(context.resources, resId)

    /**
     * 创建并配置通知
     */
    private fun buildNotification(
        context: Context, data: ForegroundNotifier.NotificationData
    ): Notification {
        // Dark mode is read on every build, so each update follows the current theme.
        val isDarkMode = DeviceUtils.instance.isDarkMode(context)

        TutorLogger.d("RTCServiceManager", "buildNotification isDarkMode=$isDarkMode")
        val remoteViews = createRemoteViews(context, data, isDarkMode)
        // @formatter:off
        val contentIntent = PendingIntent.getActivity(
            context,
            0,
            createContentIntent(context, data.useCurrentActivity, data.context),
            when {
                // FLAG_IMMUTABLE exists only from API 23, so older releases pass
                // FLAG_UPDATE_CURRENT alone.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else -> PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // Sound and vibration are also turned off on the builder, because releases without
        // channels take these settings from the notification itself.
        val builder =
            NotificationCompat.Builder(context, "call_channel")
                .setSmallIcon(
                    when (isDarkMode) {
                        true -> 2131231509
                        else -> 2131231510
                    }
                )
                .setShowWhen(false)
                .setSound(null)
                .setVibrate(null)
                .setContentTitle(data.title)
                .setContentText(getStatusText(data.muted, context))
                .setAutoCancel(false)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH) //设置优先级
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // With custom content, the RemoteViews supply the layout. Otherwise the standard template
        // shows the title and status text with a large icon decoded from R.drawable.hi. The
        // builder's title and text are set in both cases.
        val useCustomContent = shouldUseCustomContent()
        TutorLogger.d("RTCServiceManager", "buildNotification useCustomContent()=$useCustomContent  Build.MANUFACTURER=${Build.MANUFACTURER}")
        when {
            useCustomContent -> {
                builder.setCustomContentView(
                    remoteViews
                ).apply {
                    // Uses the color pair swapped from the one given to the status text in
                    // createRemoteViews. setColorized exists only from API 26.
                    setColor(context.getColor(when (isDarkMode) {
                            true -> R.color.f
                            else -> R.color.bn
                        }))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 让背景深色生效
                        setColorized(true)
                    }
                }
            }
            else -> {
                builder.setLargeIcon(
                    loadBitmap(
                        AppContext.getApplication(),
                        R.drawable.hi
                    )
                )
            }
        }
        return builder.build()
    }

}
