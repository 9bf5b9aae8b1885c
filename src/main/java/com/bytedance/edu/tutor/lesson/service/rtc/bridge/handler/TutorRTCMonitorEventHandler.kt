/*
 * Reports an RTC call's lifecycle to tracking. Progress scenes go through ProgressTracker, and
 * finish, break and duration events go through EventTracker, each built with the common fields
 * taken from rtcService. markCallStart records a start time and starts a Timer that calls
 * reportDuration once per configured interval. endCall stops that timer, sends one last duration
 * event and clears the start time, so later reportDuration calls do nothing. stopMonitoring only
 * clears the active flag, which decides whether reportAudioPlay's progress end is reported.
 */
package com.bytedance.edu.tutor.lesson.service.rtc.bridge.handler

import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import config.SettingsRegistry
import holder.ServiceHolder
import monitor.RtcMonitorListener
import org.json.JSONObject
import progress.ProgressTracker
import rtc.RtcService
import tracking.ActivityTracker
import worker.runAsync
import java.util.Timer
import java.util.TimerTask

class TutorRTCMonitorEventHandler(override val rtcService: RtcService) : RtcMonitorListener, ServiceHolder<RtcService> {
    private var startTimeMillis: Long? = null
    private var timer: Timer? = null
    /**
     * Read once at construction and used in milliseconds as both the first delay and the period of
     * the heartbeat.
     */
    private val DURATION_HEART_RATE_INTERVAL = SettingsRegistry.obtain(AILessonConfigSettings::class.java).aILessonConfig.rtcHeartRateIntervalMs
    /**
     * Receives each duration JSON just before it is reported, and may be called on the Timer's
     * thread.
     */
    private var durationCallback: ((JSONObject) -> Unit)? = null
    /**
     * 是否正在活跃状态
     */
    private var active = true

    fun setDurationCallback(callback: ((JSONObject) -> Unit)?) {
        durationCallback = callback
    }

    override fun start() {
        ProgressTracker.begin("ai_lesson_rtc_core_progress", "ai_lesson_call_start")
    }

    override fun logScene(scene: String) {
        ProgressTracker.track("ai_lesson_rtc_core_progress", scene)
    }

    override fun reportAudioPlay() {
        // Closes the progress that start began, reporting it only while active. Formatting and
        // logging the returned map happen inside runAsync rather than inline.
        val map = ProgressTracker.end("ai_lesson_rtc_core_progress", "rtc_core_tutor_audio_play", report = active)
        runAsync {
            val message = ProgressTracker.format(map)
            val logger = rtcService.getLogger()
            logger.log("RTCMonitor", message.toString())
        }
    }

    override fun stopMonitoring() {
        active = false
    }

    private fun addCommonFields(json: JSONObject) {
        json.put("biz_scene", rtcService.getBizScene())
        json.put("rtc_call_id", rtcService.getCallId())
        json.put("rtc_bot_id", rtcService.getBotId())
        json.put("rtc_room_id", rtcService.getRoomId())
    }

    /**
     * finish_reason is 0 on success and 1 otherwise. With org.json, putting a null value removes
     * the key, so error_type and error_msg are left out when not given.
     */
    fun reportFinish(success:Boolean,type: Companion.ErrorType? = null, errorMsg:String?=null){
        val common = JSONObject().apply {
            addCommonFields(this)
            put("finish_reason",if (success) 0 else 1)
            put("error_type",type?.value)
            put("error_msg",errorMsg)
        }
        EventTracker.report("tutor_rtc_finish", common, pageParams = ActivityTracker.currentPageParams())

    }

    /**
     * Same payload as reportFinish but without finish_reason, and the null fields are dropped the
     * same way.
     */
    fun reportBreak( type: Companion.ErrorType?, errorMsg:String?){
        val common = JSONObject().apply {
            addCommonFields(this)

            put("error_type",type?.value)
            put("error_msg",errorMsg)
        }
        EventTracker.report("tutor_rtc_break", common, pageParams = ActivityTracker.currentPageParams())

    }


    /**
     * Calling again resets the start time and restarts the heartbeat, because startHeartbeat first
     * cancels any existing timer.
     */
    fun markCallStart() {
        startTimeMillis = System.currentTimeMillis()
        startHeartbeat()
    }

    private fun startHeartbeat() {
        // Cancelling first keeps at most one timer from this handler running at a time.
        stopHeartbeat()
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                reportDuration()
            }
        }
        // With a 30000 ms interval, the first report fires after 30 s and then every 30 s.
        timer?.schedule(timerTask, DURATION_HEART_RATE_INTERVAL, DURATION_HEART_RATE_INTERVAL)
    }

    private fun stopHeartbeat() {
        timer?.cancel()
        timer = null
    }

    /**
     * Stopping the timer before the final report keeps a heartbeat from running after the start
     * time is cleared.
     */
    override fun endCall() {
        stopHeartbeat()
        reportDuration()
        startTimeMillis = null
    }

    /**
     * Does nothing unless markCallStart ran and endCall has not cleared the start time. The
     * duration sent is the interval length, not the time elapsed since start. Integer division
     * truncates it, so 1500 ms gives 1.
     */
    fun reportDuration() {
        startTimeMillis?.let {
            val common = JSONObject().apply {
                addCommonFields(this)
                // one heartbeat interval, in seconds
                put("duration", DURATION_HEART_RATE_INTERVAL / 1000)
            }
            durationCallback?.invoke(common)
            EventTracker.report("rtc_room_duration", common, pageParams = ActivityTracker.currentPageParams())
        }
    }
    companion object{
        enum class BusinessErrorType(val value:String){
           RTC_START_CALL_ERROR("rtc_startcall_error"),

           //call time-out
           RTC_SERVER_ERROR_OVERTIME("rtc_server_error_overtime"),
           RTC_SERVER_ERROR_LEAVE("rtc_server_error_leave"),

           RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),

          RTC_USER_ERROR("rtc_user_error"),
          RTC_SIGNAL_CALL_START_ERROR("rtc_signal_callstart_error"),
          RTC_SIGNAL_MSG_ERROR("rtc_signal_msg_error"),
          RTC_SIGNAL_CLIENT_SEND_ERROR("rtc_signal_client_send_error"),

          RTC_OTHER_ERROR("rtc_other_error"),
          RTC_START_CALL_REQUEST_TIMEOUT("rtc_startcall_request_timeout"),
          RTC_USER_JOIN_TIMEOUT("rtc_user_join_timeout"),
          RTC_SERVER_CALLSTART_SIGNAL_TIMEOUT("rtc_server_callstart_signal_timeout"),
        }

        /**
         * The value of each constant is the string that reportFinish and reportBreak write as
         * error_type.
         */
        enum class ErrorType(val value:String){
            UNKNOWN("unknown"),
            CREATE_ENGINE_FAIL("create_engine_fail"),
            SERVER_ERROR("server_error"),
            CALL_TIME_OUT("call_time_out"),
            RTC_DISCONNECT("rtc_disconnect"),
            RTC_JOIN_ROOM_ERROR("rtc_join_room_error"),
            REALTIME_START_API_ERROR("realtime_start_api_error")
        }
    }
}
