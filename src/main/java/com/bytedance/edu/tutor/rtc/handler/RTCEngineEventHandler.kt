/*
 * Receives RTC engine callbacks and routes each one into the service passed in at construction.
 * Connection changes go to the service logger, and lost or failed connections also go to the
 * monitor and the room handler. Engine log messages are copied into the app log. Remote and local
 * audio reports are forwarded to the timeline handler as volume and speaking levels.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.ss.android.agilelogger.ALog
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import com.ss.bytertc.engine.type.ConnectionState
import com.ss.bytertc.engine.utils.LogUtil

class RTCEngineEventHandler(val rtcService: TutorRtcServiceImpl) : IRTCEngineEventHandler(),
    RTCEventListener {

    /**
     * register and unregister only trigger the RTCEventListener attach and detach hooks;
     * unregister undoes register.
     */
    fun register() {
        onAttached()
    }

    fun unregister() {
        onDetached()
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        rtcService.logger2.logInfo(
            "TutorRTCEngineEventHandler",
            "onConnectionStateChanged: ${ConnectionState.fromId(state)}, $reason"
        )
        // A plain disconnect is only logged as a retry in progress. Lost and failed states are
        // reported to the monitor as an RTC disconnect, and a ConnectBreak action carrying the
        // engine reason as its error code is dispatched. Any other state produces only the info
        // log above.
        if (state == ConnectionState.CONNECTION_STATE_DISCONNECTED.value) {
            rtcService.logger2.logError(
                "TutorRTCEngineEventHandler", "断连重试中... reason: $reason"
            )
        } else if (state == ConnectionState.CONNECTION_STATE_LOST.value || state == ConnectionState.CONNECTION_STATE_FAILED.value) {
            rtcService.logger2.logError(
                "TutorRTCEngineEventHandler", "连接失败 reason: $reason"
            )
            rtcService.monitor.reportBreak(
                RTCMonitor.Companion.ErrorType.RTC_DISCONNECT, "rtc断开 reason:$reason"
            )
            rtcService.roomHandler.dispatchAction(
                RTCAction.ConnectBreak(
                    errorType = RTCMonitor.Companion.BusinessErrorType.RTC_USER_ERROR.value,
                    errorCode = reason,
                )
            )
        }
    }

    override fun onLoggerMessage(level: LogUtil.LogLevel?, s: String?, e: Throwable?) {
        super.onLoggerMessage(level, s, e)
        // Maps engine log levels onto the app log under one tag, and null or unknown levels are
        // logged as info. A null message or throwable appears as the text null in the output.
        when (level) {
            LogUtil.LogLevel.LOG_LEVEL_DEBUG -> ALog.d("RTC_Engine", s + " " + e)
            LogUtil.LogLevel.LOG_LEVEL_INFO -> ALog.i("RTC_Engine", s + " " + e)
            LogUtil.LogLevel.LOG_LEVEL_WARNING -> ALog.w("RTC_Engine", s + " " + e)
            LogUtil.LogLevel.LOG_LEVEL_ERROR -> ALog.e("RTC_Engine", s + " " + e)
            else -> ALog.i("RTC_Engine", s + " " + e)
        }
    }

    override fun onRemoteAudioPropertiesReport(
        infos: Array<out RemoteAudioPropertiesInfo>?, totalRemoteVolume: Int
    ) {
        // Only the total remote volume is used; the per-stream infos are ignored.
        rtcService.timelineHandler.emitVolume(totalRemoteVolume)
    }

    override fun onLocalAudioPropertiesReport(infos: Array<out LocalAudioPropertiesInfo>?) {
        super.onLocalAudioPropertiesReport(infos)
        // Takes the linear volume of the first main-stream entry. Null infos, no main-stream entry
        // or missing audio properties leave volume null, and then nothing is emitted.
        val volume =
            infos?.firstOrNull { it.streamIndex == StreamIndex.STREAM_INDEX_MAIN }?.audioPropertiesInfo?.linearVolume
        if (volume != null) {
            rtcService.timelineHandler.emitSpeaking(volume)
        }
    }

    companion object
}
