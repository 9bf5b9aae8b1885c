/*
 * Records analytics for one RTC call. Progress marks all go to ProgressTimer under a single
 * progress key. Finish and break events and periodic room-duration heartbeats go to
 * TutorEventTracker, each stamped with scene, call, bot and room ids read from `rtcService`.
 * Duration reporting depends on `lastReportTime`: `startTiming` must run first to enable it and
 * start the heartbeat timer, and `release` sends a final partial duration and disables it.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.rtc.interfaces.RTCSessionControl
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.settings.f
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

internal class RTCMonitor(internal val rtcService: TutorRtcServiceImpl) : RTCEventListener,
    RTCSessionControl {
    /**
     * Receives each duration JSON just before it is tracked.
     */
    internal var reportCallback: ((JSONObject) -> Unit)? = null

    /**
     * Null means timing is off; it is set by `startTiming` and refreshed after every duration
     * report.
     */
    private var lastReportTime: Long? = null

    private var heartRateTimer: Timer? = null

    /**
     * Once `stop` sets this to false, later audio-play finishes still close the progress but no
     * longer report it, and nothing shown sets it back to true.
     */
    private var audioPlayEnabled = true

    /**
     * Read once at construction, this value is the timer's initial delay, its period, and the
     * default elapsed time of a heartbeat report.
     */
    private val heartRateDuration =
        f.a(LiveTutorConfigSettings::class.java).getLiveTutorConfig().rtcHeartRateIntervalMs

    override fun registerMonitor() {
        super<RTCEventListener>.registerMonitor()
    }

    override fun start() {
        ProgressTimer.instance.start("live_tutor_rtc_core_progress", "live_tutor_call_start")
    }

    override fun reportScene(scene: String) {
        ProgressTimer.instance.mark("live_tutor_rtc_core_progress", scene)
    }

    override fun reportAudioPlay() {
        // Closes the progress with the audio-play mark, and the returned sequence identifies which
        // run to summarize.
        val seq = ProgressTimer.instance.finish("live_tutor_rtc_core_progress", "rtc_core_tutor_audio_play", report = audioPlayEnabled)
        // Summary building and logging are handed to AsyncRunner instead of running inline.
        AsyncRunner.execute {
            val summary = ProgressTimer.instance.buildSummary(seq)
            rtcService.logger2.logInfo("RTCMonitor", summary.toString())
        }
    }

    override fun stop() {
        audioPlayEnabled = false
    }

    private fun fillCommonFields(eventJson: JSONObject) {
        eventJson.put("biz_scene", rtcService.bizScenes)
        eventJson.put("rtc_call_id", rtcService.rtcCallId)
        eventJson.put("rtc_bot_id", rtcService.botRtcUserId)
        eventJson.put("rtc_room_id", rtcService.rtcRoomId)
    }

    internal fun reportFinish(success: Boolean, exception: ErrorType? = null, errorMsg: String? = null) {
        val eventJson = JSONObject()
        fillCommonFields(eventJson)
        // 0 marks success and 1 failure, and with org.json, putting a null value removes the key,
        // so `error_type` and `error_msg` are left out when not given.
        eventJson.put("finish_reason", if (success) 0 else 1)
        eventJson.put("error_type", exception?.value)
        eventJson.put("error_msg", errorMsg)
        TutorEventTracker.trackEvent("tutor_rtc_finish", eventJson, context = AppContextHolder.getContext())
    }

    internal fun reportBreak(exception: ErrorType?, errorMsg: String?) {
        val eventJson = JSONObject()
        fillCommonFields(eventJson)
        eventJson.put("error_type", exception?.value)
        eventJson.put("error_msg", errorMsg)
        // Unlike `reportFinish`, this event carries no `finish_reason`.
        TutorEventTracker.trackEvent("tutor_rtc_break", eventJson, context = AppContextHolder.getContext())
    }

    fun startTiming() {
        // Calling this again resets the baseline and replaces the running timer.
        lastReportTime = System.currentTimeMillis()
        startHeartRateTimer()
    }
    private fun startHeartRateTimer() {
        // Cancelling any existing timer first keeps repeated starts from leaving two timers
        // reporting.
        stopTimer()
        val timer = Timer()
        heartRateTimer = timer
        // The first run comes one interval after scheduling and then repeats each interval on the
        // Timer's own thread. For example, with 60000 ms, reports come at 60 s, 120 s and so on,
        // each with duration 60.
        timer.schedule(object : TimerTask() {
            override fun run() {
                reportDuration()
            }
        }, heartRateDuration, heartRateDuration) // 按配置的间隔上报 heart rate
    }

    private fun stopTimer() {
        heartRateTimer?.cancel()
        heartRateTimer = null
    }

    override fun release() {
        super<RTCEventListener>.release()
        // The timer is cancelled before the final report so it cannot fire a second report
        // afterwards. Clearing lastReportTime last makes any later reportDuration return early.
        stopTimer()
        lastReportTime?.let { reportDuration(System.currentTimeMillis() - it) }
        lastReportTime = null
    }

    internal fun reportDuration(elapsedMs: Long = heartRateDuration) {
        // lastReportTime also acts as a gate here. Before startTiming and after release, nothing is
        // reported.
        lastReportTime ?: return
        val eventJson = JSONObject()
        fillCommonFields(eventJson)
        // Heartbeats report the configured interval and the final report the time since the last
        // report, in whole seconds. Integer division drops the remainder, e.g. 1500 ms gives 1.
        eventJson.put("duration", elapsedMs / 1000) // 时长秒
        // Resetting the baseline means the final report from `release` covers only the time since
        // the last heartbeat.
        lastReportTime = System.currentTimeMillis()
        reportCallback?.invoke(eventJson)
        TutorEventTracker.trackEvent("rtc_room_duration", eventJson, context = AppContextHolder.getContext())
    }

    companion object {
        /**
         * The `value` string of the constant passed to `reportFinish` or `reportBreak` becomes the
         * `error_type` field.
         */
        enum class ErrorType(internal val value: String) {
            UNKNOWN("unknown"),
            CREATE_ENGINE_FAIL("create_engine_fail"),
            SERVER_ERROR("server_error"),
            CALL_TIME_OUT("call_time_out"),
            RTC_DISCONNECT("rtc_disconnect"),
            RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),
            REALTIME_START_API_ERROR("realtime_start_api_error");
        }

        enum class BusinessErrorType(internal val value: String) {
            RTC_START_CALL_ERROR("rtc_startcall_error"),
            RTC_SERVER_ERROR_OVERTIME("rtc_server_error_overtime"),
            RTC_SERVER_ERROR_LEAVE("rtc_server_error_leave"),
            RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),
            RTC_USER_ERROR("rtc_user_error"),
            RTC_SIGNAL_CALL_START_ERROR("rtc_signal_callstart_error"),
            RTC_SIGNAL_MSG_ERROR("rtc_signal_msg_error"),
            RTC_SIGNAL_CLIENT_SEND_ERROR("rtc_signal_client_send_error"),
            RTC_OTHER_ERROR("rtc_other_error"),

            // rtc startCall接口请求超时
            RTC_START_CALL_REQUEST_TIMEOUT("rtc_startcall_request_timeout"),
            // RTC 学生/老师超时未进房
            RTC_USER_JOIN_TIMEOUT("rtc_user_join_timeout"),
            // RTC 老师进房后，超时未收到 S_CallStart
            RTC_SERVER_CALLSTART_SIGNAL_TIMEOUT("rtc_server_callstart_signal_timeout");
        }
    }
}
