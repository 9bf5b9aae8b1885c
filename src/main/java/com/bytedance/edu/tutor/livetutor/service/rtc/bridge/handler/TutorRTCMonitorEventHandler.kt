/*
 * Reports RTC call monitoring and business events for the live tutor. Progress events go to
 * MonitorReporter under one progress name, and the audio-play event also carries a stable flag
 * that disable turns off for the rest of this handler's life. Break events, finish events and
 * duration heartbeats go to EventTracker with the call's scene, call, bot and room ids. markStart
 * records a time and starts a repeating timer that reports call duration every
 * heartRateIntervalMs. release stops the timer and sends one last duration, after which duration
 * reports stop.
 */
package com.bytedance.edu.tutor.livetutor.service.rtc.bridge.handler

import ah.TaskExecutor
import bq.RTCEventHandler
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import dt.ActivityTracker
import eu.MonitorReporter
import gn.RtcService
import hn.MonitorCallback
import l80.SettingsManager
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * rtc监控日志处理器
 */

class TutorRTCMonitorEventHandler(
    override val rtcService: RtcService
) : RTCEventHandler<RtcService>, MonitorCallback {

    /**
     * 用于接收时长数据
     */
    private var dataListener: ((JSONObject) -> Unit)? = null

    /**
     * The listener receives every duration JSON just before it is tracked, and passing null stops
     * these callbacks.
     */
    fun setDataListener(listener: ((JSONObject) -> Unit)?) {
        dataListener = listener
    }

    /**
     * Sent with each audio-play event; once disable sets it to false, it stays false.
     */
    private var stable = true
    /**
     * Read once when the handler is built, it serves as the timer's delay and period and as the
     * duration each heartbeat reports.
     */
    private val heartRateIntervalMs =
        SettingsManager.get(LiveTutorConfigSettings::class.java).getLiveTutorConfig().getRtcHeartRateIntervalMs()

    /**
     * rtc call_start 打点
     */
    override fun start() {
        MonitorReporter.reportCallStart(
            LIVE_TUTOR_PROGRESS_NAME, "live_tutor_call_start"
        )
    }

    /**
     * 上报埋点
     */
    override fun reportScene(status: String) {
        MonitorReporter.reportProgress(
            LIVE_TUTOR_PROGRESS_NAME,
            status
        )
    }

    /**
     * 稳定统计 rtc core 进度
     */
    override fun reportAudioPlay() {
        val model = MonitorReporter.createEvent(
            LIVE_TUTOR_PROGRESS_NAME,
            "rtc_core_tutor_audio_play",
            stable = stable
        )
        // The event model is built first on the calling thread, so it holds stable as it was at
        // call time, and only formatting and logging run on TaskExecutor.
        TaskExecutor.execute({
            val report = MonitorReporter.formatReport(model)
            rtcService.logger().d(
                "RTCMonitor",
                report.toString()
            )
        })
    }

    override fun disable() {
        stable = false
    }

    companion object {
        private const val LIVE_TUTOR_PROGRESS_NAME = "live_tutor_rtc_core_progress"

        /**
         * 业务打点：退出房间
         */
        enum class ErrorType(val value: String) {
            //未知
            UNKNOWN("unknown"),

            //创建引擎失败
            CREATE_ENGINE_FAIL("create_engine_fail"),

            //服务端超时
            SERVER_ERROR("server_error"),

            //发起通话超时/通话中断
            CALL_TIME_OUT("call_time_out"),

            //网络连接断开
            RTC_DISCONNECT("rtc_disconnect"),

            // RTC加入房间失败
            RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),

            // 开始实时通话出错
            REALTIME_START_API_ERROR("realtime_start_api_error")
        }


        /**
         * 监控打点：退出房间
         */
        enum class BusinessErrorType(val value: String) {
            //发起通话请求失败
            RTC_START_CALL_ERROR("rtc_startcall_error"),

            //RTC 服务端超时
            RTC_SERVER_ERROR_OVERTIME("rtc_server_error_overtime"),

            //RTC 服务端离开
            RTC_SERVER_ERROR_LEAVE("rtc_server_error_leave"),

            //RTC加入房间失败
            RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),

            //RTC 用户异常退出/通话中断
            RTC_USER_ERROR("rtc_user_error"),

            //	客户端收到callstart消息超时
            RTC_SIGNAL_CALL_START_ERROR("rtc_signal_callstart_error"),

            //	客户端信令状态不对
            RTC_SIGNAL_MSG_ERROR("rtc_signal_msg_error"),

            //	客户端发送指令失败
            RTC_SIGNAL_CLIENT_SEND_ERROR("rtc_signal_client_send_error"),

            // rtc 其他用户异常退出/其他错误
            RTC_OTHER_ERROR("rtc_other_error"),

            //客户端超时（发送了callstart）
            RTC_START_CALL_REQUEST_TIMEOUT("rtc_startcall_request_timeout"),

            // 用户的rtc超时
            RTC_USER_JOIN_TIMEOUT("rtc_user_join_timeout"),

            // 服务端信令超时 没有正常收到callstart
            RTC_SERVER_CALLSTART_SIGNAL_TIMEOUT("rtc_server_callstart_signal_timeout")
        }
    }

    /**
     * Null until markStart and again after release; while it is null, reportDuration does nothing.
     */
    private var lastReportMillis: Long? = null
    private var timer: Timer? = null

    /**
     * 退出rtc
     */
    fun reportBreak(type: ErrorType?, msg: String?) {
        val json = JSONObject()
        putCommonFields(json)
        // A null type or message leaves its key out, because JSONObject.put with a null value
        // removes the mapping.
        json.put("error_type", type?.value)
        json.put("error_msg", msg)
        EventTracker.track(
            "tutor_rtc_break",
            json,
            activity = ActivityTracker.getTopActivity()
        )
    }

    fun reportFinish(success: Boolean, type: ErrorType? = null, msg: String? = null) {
        val json = JSONObject()
        putCommonFields(json)
        // finish_reason is 0 on success and 1 otherwise.
        json.put("finish_reason", if (success) 0 else 1)
        json.put("error_type", type?.value)
        json.put("error_msg", msg)
        EventTracker.track(
            "tutor_rtc_finish",
            json,
            activity = ActivityTracker.getTopActivity()
        )
    }

    /**
     * 业务打点：通话时长埋点
     */
    fun markStart() {
        lastReportMillis = System.currentTimeMillis()
        startDurationTimer()
    }

    private fun startDurationTimer() {
        // Cancels any earlier timer, so calling markStart twice leaves only one timer running.
        cancelTimer()
        val newTimer = Timer()
        timer = newTimer
        // The first report comes one interval after markStart and then one every interval after
        // that, on the Timer's own thread.
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                reportDuration()
            }
        }, heartRateIntervalMs, heartRateIntervalMs)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 最后上报时长
     */
    override fun release() {
        super<RTCEventHandler>.release()
        // Cancels first so the timer can't fire after the final report. Clearing the last report
        // time afterwards turns further reportDuration calls into no-ops.
        cancelTimer()
        // The final report uses the real time since the last heartbeat, and if markStart was never
        // called, nothing is sent.
        lastReportMillis?.let { reportDuration(System.currentTimeMillis() - it) }
        lastReportMillis = null
    }

    private fun putCommonFields(json: JSONObject) {
        // The four ids are read from rtcService at each report, so every event carries the values
        // current at that moment.
        json.put("biz_scene", rtcService.bizScene())
        json.put("rtc_call_id", rtcService.rtcCallId())
        json.put("rtc_bot_id", rtcService.rtcBotId())
        json.put("rtc_room_id", rtcService.rtcRoomId())
    }

    fun reportDuration() {
        // This public entry point always reports a full interval, however much time has actually
        // passed.
        reportDuration(heartRateIntervalMs)
    }

    private fun reportDuration(elapsedMs: Long) {
        lastReportMillis?.let {
            val json = JSONObject()
            putCommonFields(json)
            // Heartbeat reports carry one interval's worth of seconds and the final report carries
            // the time since the last report, not the time since start. For
            // example, 30000 ms gives 30, and integer division turns 1500 ms into 1.
            json.put("duration", elapsedMs / 1000)
            // Resetting the time here makes the final report in release measure from this
            // heartbeat.
            lastReportMillis = System.currentTimeMillis()
            dataListener?.invoke(json)
            EventTracker.track(
                "rtc_room_duration",
                json,
                activity = ActivityTracker.getTopActivity()
            )
        }
    }
}
