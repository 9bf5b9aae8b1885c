/*
 * Builds analytics events for the live tutor screens and sends them through TutorEventTracker.
 * Most track methods fill a JSONObject and pass it to the private trackEvent, which merges the
 * common params (the stored map plus the controller's report data) before sending. trackPageShow
 * and trackPageExit call TutorEventTracker directly, so their events carry no common params.
 * setCommonParams accumulates values across calls until reset clears them, which TutorLiveManager
 * does on release.
 */
package com.bytedance.edu.tutor.live.core.service

import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.live.controller.FailureReporter
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live_tutor.LiveTutorTracker
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.gson.toJson

import org.json.JSONObject

class TutorTrackerService : LiveTutorTracker  {

    /**
     * Copies the stored params into a new map, then overlays the controller's report data, so
     * controller keys win on collisions and the stored map stays unchanged.
     */
    fun getCommonParams(): Map<String, Any?> = HashMap<String, Any?>(commonParams).apply {
        liveController?.getReportData()?.let { this.putAll(it) }
    }
    private val commonParams = mutableMapOf<String, Any?>()

    private var liveController: FailureReporter? = null

    /**
     * 设置通用参数。Eg: 直播间id...
     */
    fun setCommonParams(commonParams: Map<String, Any?>, controller: FailureReporter? = null) {
        // Merges rather than replaces: a repeated key takes the new value, and keys are only
        // removed by reset.
        this.commonParams.putAll(commonParams)
        // Passing null keeps the earlier controller; only reset detaches it.
        if (controller != null) {
            liveController = controller
        }
    }

    fun trackEnterPage(partInTutorIdx: Long) {
        val params = JSONObject().apply {
            put("sub_page_name", "subtitle_page")
            put("part_in_tutor_idx", partInTutorIdx)
        }
        trackEvent("enter_page", params)
    }

    override fun trackItemShow(
        itemType: String,
        toastText: String?,
        failReason: String?,
        failReasonInfo: String?,
        loadingTime: Long?,
        subPageName: String?
    ) {
        // With org.json, putting a null value leaves the key out, so absent arguments simply do
        // not appear in the event.
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("sub_page_name", subPageName)
            put("toast_text", toastText)
            put("fail_reason", failReason)
            put("fail_reason_info", failReasonInfo)
            put("loading_time", loadingTime)
        }
        trackEvent("item_show", params)
    }

    override fun trackButtonClick(
        buttonType: String,
        itemType: String?,
        currentState: String?,
        loadingTime: Long?,
        longPressTime: Long?,
        tutorPartIdx: Long?,
        subPageName: String?,
        userAnswerTime: Long?,
        agentName: String?,

    ) {
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("button_type", buttonType)
            put("sub_page_name", subPageName)
            put("current_state", currentState)
            put("loading_time", loadingTime)
            put("long_press_time", longPressTime)
            put("tutor_part_idx", tutorPartIdx)
            put("user_answer_time", userAnswerTime)
            put("agent_name", agentName)
        }
        trackEvent("click_button", params)
    }

    override fun trackPageShow(
        itemType: String
    ) {
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("enter_from", "guided_tutor_tip")
            put("page_name", "guided_tutor")
        }
        // This bypasses trackEvent, so it sends no common params and passes no context.
        TutorEventTracker.trackEvent("item_show", params)
    }

    override fun trackPageExit(buttonType: String) {
        val params = JSONObject().apply {
            put("button_type", buttonType)
            put("enter_from", "guided_tutor_tip")
            put("page_name", "guided_tutor")
        }
        TutorEventTracker.trackEvent("click_button", params)
    }

    /**
     * tutor 反馈弹窗各种点击事件
     * feedback_label: 反馈标签
     */
    fun trackFeedbackClick(buttonType: String, feedbackLabels :List<String>?, feedbackContent :String?, starNum :Int) {
        val params = JSONObject().apply {
            put("item_type","feedback_popup")
            put("button_type", buttonType)
            put("feedback_label",feedbackLabels)
            put("feedback_content",feedbackContent)
            put("star_num",starNum)
        }
        trackEvent("click_button", params)
    }

    /**
     * loadingTime 耗时，小于0时按0上报
     */
    fun trackLoadingTime(loadingType: String, loadingTime: Long, itemType: String? = null, loadingResult: String? = null,) {
        // Negative durations are clamped and logged; for example, -5 is reported as 0, while 0 and
        // positive values pass through unchanged.
        val loadingTime = if (loadingTime < 0) {
            TutorLiveManager.logError("trackerLoadingTimeClick 纠正时间为0")
            0L
        } else loadingTime

        val params = JSONObject().apply {
            put("loading_type", loadingType)
            put("item_type", itemType)
            put("loading_time", loadingTime)
            put("loading_result", loadingResult)
        }
        trackEvent("loading_time", params)
    }

    /**
     * 截屏埋点
     */
    fun trackAppScreenshot() {
        trackEvent("app_screenshot")
    }

    /**
     * 系统音量调整
     */
    fun trackVolumeAdjust(initialVolume :Float, currentVolume :Float? = null) {
        val params = JSONObject().apply {
            put("item_type", "volume_adjust")
            // Common params are embedded here as a JSON string and are also merged at top level by
            // trackEvent, so they appear twice in this event.
            put("biz_params", getCommonParams().toJson())
            // Volumes are sent as strings; for example, 0.5f becomes "0.5", and a null current
            // volume leaves the key out.
            put("initial_volume", initialVolume.toString())
            put("current_volume", currentVolume?.toString())
        }
        trackEvent("item_show", params)
    }

    /**
     * 进入子页面
     */
    fun trackEnterSubPage(subPageName:String?, agentName: String?) {

        val params = JSONObject().apply {
           put("sub_page_name", subPageName)
           put("agent_name", agentName)
        }
        trackEvent("enter_sub_page", params)
    }

    /**
     * 离开子页面
     * leave_reason 子页面离开原因
     */
    fun trackLeaveSubPage(subPageName:String?, agentName: String?, leaveReason:String?) {
        val params = JSONObject().apply {
            put("sub_page_name", subPageName)
            put("agent_name", agentName)
            put("leave_reason", leaveReason)
        }
        trackEvent("leave_sub_page", params)
    }
    /**
     * 错误信息上报
     */
    fun trackLiveTutorError(itemType:String, duration: Long? = null, errReason:String, errCode: Int, errMsg: String? = null) {
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("err_reason", errReason)
            put("err_msg", errMsg)
            put("err_code", errCode)
            put("duration", duration)
            // Network status is read when the event is built, not when the error happened.
            put("network_status", NetworkUtils.getNetworkStatus(ActivityUtils.getAppContext()))
        }
        trackEvent("live_tutor_tracker",params)
    }
    /**
     *生成相关耗时上报
     */
    fun trackGenerateDuration(itemType:String, generateDuration: Long? = null,loadDuration: Long? = null, saveDuration: Long? = null, errReason:String? = null, isTimeout: Boolean? = null) {
        val params = JSONObject().apply {
            put("item_type",itemType)
            put("generate_duration",generateDuration)
            put("load_duration",loadDuration)
            put("save_duration",saveDuration)
            put("err_reason",errReason)
            // The key is added only when a value is given: true becomes 1 and false becomes 0.
            isTimeout?.let {
                put("is_timeout",if(isTimeout) 1 else 0)
            }
        }
        trackEvent("live_tutor_tracker",params)
    }

    /**
     *后台时间上报
     */
    fun trackBackgroundDuration(backgroundTime: Long,errMsg:String?) {
        val params = JSONObject().apply {
            put("item_type","live_tutor_background_duation")
            put("err_msg",errMsg)
            // Divided by 1000 as a float; for example, 2500 becomes 2.5.
            put("background_time",backgroundTime / 1000F)
        }
        trackEvent("live_tutor_tracker",params)
    }

    /**
     * 参数块，可作为最后一个参数传入，参数为已合并公共参数的事件参数
     */
    private fun trackEvent(
        name: String,
        params: JSONObject = JSONObject(),
        block: (JSONObject) -> Unit = {},
    ) {
        // Common params are merged after the event's own fields are set, and the block runs
        // afterwards, so it sees the merged object and can change any value.
        params.putAll(getCommonParams())
        block(params)
        TutorEventTracker.trackEvent(name, params, context = AppContextHolder.context)
    }

    /**
     * Clears the accumulated params and the controller, so later events carry only what is set
     * again.
     */
    fun reset() {
        commonParams.clear()
        liveController = null
    }

}
