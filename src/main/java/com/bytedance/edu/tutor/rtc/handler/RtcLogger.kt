/*
 * Each log call writes to ALog under one fixed tag with the current call id. When rtcService.debug
 * is on, the entry is also emitted into a replaying flow exposed by getLogs. start and stop only
 * forward to the listener's onAttached and onDetached.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.interfaces.LogStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.edu.tutor.guix.widget.LogEntity
import com.edu.tutor.guix.widget.LogStatus
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * RTC 日志组件：统一输出到 Logcat 与 UI 流。
 */
class RtcLogger(
    val rtcService: TutorRtcServiceImpl
) : RTCEventListener, LogStreamProvider {
    /**
     * Replays the last 50 entries to late subscribers and buffers up to 150 in total, dropping the
     * oldest so tryEmit never fails.
     */
    private val logFlow = MutableSharedFlow<LogEntity>(
        replay = 50,
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun start() {
        onAttached()
    }

    fun stop() {
        onDetached()
    }

    fun logInfo(tag: String, msg: String, success: Boolean = false) {
        // The call id is read on every call. For example, tag "Join" with call id 7 gives
        // "[Join][7] msg".
        val callIdTag = "[${rtcService.rtcCallId}]"
        // 写入 Logcat
        ALog.i("RTCClientLog", "[$tag]$callIdTag $msg")
        // 仅在开启日志时推送到 UI 流
        if (rtcService.debug) {
            // The UI entry has no call id. success selects Success, otherwise Normal.
            logFlow.tryEmit(LogEntity(tag = tag, msg = msg, status = if (success) LogStatus.Success else LogStatus.Normal))
        }
    }

    fun logError(tag: String, msg: String) {
        val callIdTag = "[${rtcService.rtcCallId}]"
        ALog.e("RTCClientLog", "[$tag]$callIdTag $msg")
        if (rtcService.debug) {
            // Error entries always carry Error status, whatever the message says.
            logFlow.tryEmit(LogEntity(tag = tag, msg = msg, status = LogStatus.Error))
        }
    }

    companion object {}

    override fun getLogs(): SharedFlow<LogEntity> = logFlow
}
