/*
 * Sends analytics events to an optional AppLogParams component and to AppLog, and writes selected
 * events to the local log. Both trackEvent overloads replace null parameter objects with empty
 * JSONObjects and pass everything to sendEvent, which strips a per-call debug key before
 * reporting. Logging happens when that key is set, when the app reports itself as local, or when
 * the event name is in a fixed set.
 */
package com.bytedance.edu.tutor

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.applog.AppLogParams
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.component.getComponent
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

object TutorEventTracker {

    private val TAG: String = TutorEventTracker.javaClass.simpleName

    /**
     * Events in this set are always written to the local log, whatever the debug settings.
     */
    private val EVENT_NAMES = setOf("click_button", "enter_page", "leave_page", "stay_page", "enter_sub_page", "leave_sub_page")

    private var debugEnabled = false

    /**
     * Read once when the object is first used; a missing AppInfoService leaves logging off for
     * events outside EVENT_NAMES.
     */
    init {
        // 开启日志调试
        debugEnabled = getService<AppInfoService>()?.isLocal() ?: false
    }

    /**
     * 上报事件
     * @param event 事件名称
     * 需要指定 context 时使用本重载
     */
    fun trackEvent(event: String, params: JSONObject? = null, commonParam: JSONObject? = null, context: Context? = null) {
        // 埋点日志输出 && 上报
        val traceParams = params ?: JSONObject()
        val commonParams = commonParam ?: JSONObject()
        sendEvent(event, traceParams, commonParams, context)
    }

    /**
     * 上报事件
     * @param event 事件名称
     */
    fun trackEvent(event: String, params: JSONObject? = null, commonParam: JSONObject? = null) {
        // 埋点日志输出 && 上报
        sendEvent(event, params ?: JSONObject(), commonParam ?: JSONObject())
    }

    fun sendEvent(event: String, params: JSONObject, commonParam: JSONObject, context: Context? = null) {
        // 日志 and 上报
        val debugEnable = params.optBoolean("__trace_debug_enable__")
        // Removed before reporting so the flag reaches neither backend; this changes the caller's
        // JSONObject in place.
        params.remove("__trace_debug_enable__")
        // The component report is skipped when no AppLogParams is available, while
        // AppLog.onEventV3 runs in every case and receives neither the common params nor the
        // context.
        val appLogParams = getComponent<AppLogParams>()
        appLogParams?.also {
            it.reportEvent(event, params, commonParam, context)
        }
        AppLog.onEventV3(event, params)
        if (debugEnable || debugEnabled || EVENT_NAMES.contains(event)) {
            logEvent(event, params)
        }
    }


    private fun logEvent(event: String, params: JSONObject?) {
        ALog.d(TAG, "event:$event -> params:$params")
    }
}
