/*
 * Drives a connection timeout from the signal handler's service-status flow: Initial starts
 * connectionTimer, while Connected, Error, Disconnecting and Terminated cancel it. When the timer
 * fires, the callback classifies the failure, dispatches ConnectTimeOut through the room handler
 * and reports a failed finish to the monitor. The Connected branch sets isConnected, and the
 * timer's condition reads it.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.a.ConditionalTimeoutDetector
import com.bytedance.edu.tutor.rtc.a.TimeoutCallback
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged

class InnerStateListener(val rtcService: TutorRtcServiceImpl) : RTCEventListener {
    /**
     * Read without locking on first access, which happens during construction because
     * connectionTimer's initializer reads connectingTimeoutMs.
     */
    private val config: LiveTutorConfig by lazy(LazyThreadSafetyMode.NONE) {
        f.a(LiveTutorConfigSettings::class.java).getLiveTutorConfig()
    }
    //是否初始化了，防止多次初始化
    private var initialized = false
    // 内部协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    //连接状态是否已连接
    @JvmField
    var isConnected = false
    // 连接超时检测器
    @JvmField
    val connectionTimer = ConditionalTimeoutDetector(
        scope,
    config.connectingTimeoutMs,
    {
        // Stays true until the Connected branch sets isConnected; nothing here clears it.
        !isConnected
    },
    object : TimeoutCallback {
        override fun onTimeout() {
            // 确定错误类型
            val errorType = when {
                // The first unmet step wins: a service that is not connected gives the
                // start-call-request timeout, an agent handler that is not connected gives the
                // user-join timeout, and otherwise the server call-start signal timeout is used.
                !rtcService.isConnected ->
                    RTCMonitor.Companion.BusinessErrorType.RTC_START_CALL_REQUEST_TIMEOUT
                !rtcService.agentHandler.connected ->
                    RTCMonitor.Companion.BusinessErrorType.RTC_USER_JOIN_TIMEOUT
                else ->
                    RTCMonitor.Companion.BusinessErrorType.RTC_SERVER_CALLSTART_SIGNAL_TIMEOUT
            }
            // 通知外部连接超时
            rtcService.roomHandler.dispatchAction(RTCAction.ConnectTimeOut(
                errorType = errorType.value,
                errorCode = -1
            ))
            rtcService.monitor.reportFinish(false, RTCMonitor.Companion.ErrorType.CALL_TIME_OUT, "连接超时")
        }
    }
    )
    /**
     * Only the first call launches a collector; the flag is set before launching and has no
     * locking.
     */
    fun initStateListener() {
        if (initialized) {
            return
        }
        initialized = true
        // 连接状态变化
        scope.safeLaunch {
            // Consecutive Connected values count as equal, so Connected, Connected, Error reaches
            // the collector as Connected, Error; any other pair passes through, so Connecting
            // twice is delivered twice.
            rtcService.getSignalHandler().serviceStatus
                .distinctUntilChanged { old, new ->
                    old is RTCServiceStatus.Connected && new is RTCServiceStatus.Connected
                }
                .collect { status ->
                    ALog.i("InnerStateListener", "stateController stateFlow collect $status")
                    when (status) {
                        is RTCServiceStatus.Initial -> connectionTimer.start()
                        is RTCServiceStatus.Connecting -> {
                            // 连接中不处理
                        }
                        is RTCServiceStatus.Connected -> {
                            //在连接成功时调用
                            isConnected = true
                            connectionTimer.cancel()
                        }
                        is RTCServiceStatus.Error -> {
                            connectionTimer.cancel()
                            // Error also resets the agent handler; isConnected keeps its value.
                            rtcService.agentHandler.reset()
                        }
                        is RTCServiceStatus.Disconnecting -> connectionTimer.cancel()
                        is RTCServiceStatus.Terminated -> {
                            // 在终止时取消连接超时检测
                            connectionTimer.cancel()
                        }
                        else -> {}
                    }
                }
        }
    }
}
