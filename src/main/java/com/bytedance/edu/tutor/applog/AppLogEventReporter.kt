/*
 * Supplies analytics parameters and enriches each outgoing event before it is sent. reportEvent
 * adds user and device fields to the common parameters and nests them into the event under
 * common_params. When the calling context resolves to a trackable page, it then adds page fields
 * to both objects. App id, debug and local flags, update version code and component name come from
 * AppInfoService, with defaults when that service is unavailable.
 */
package com.bytedance.edu.tutor.applog

import android.content.Context
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoHelper
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.track.StatisticsUtil
import com.bytedance.edu.tutor.pitaya.PitayaManager
import com.bytedance.edu.tutor.report.findTrackable
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.service.manager.lookup.a_2
import org.json.JSONObject

class AppLogEventReporter : AppLogParams {
    private val loginStatusKey = "login_status"
    private val userModeKey = "user_mode"
    private val userInfoKey = "user_info"
    private val lrHandsKey = "lr_hands"
    private val landscapeModeKey = "is_landscape_mode"
    private val padKey = "is_pad"

    override fun getAppId(): String {
        return a_2.a(AppInfoService::class)?.aid ?: ""
    }

    override fun isDebuggable(): Boolean {
        return a_2.a(AppInfoService::class)?.isApkDebuggable ?: false
    }

    override fun isLocal(): Boolean {
        return a_2.a(AppInfoService::class)?.isLocal == true
    }

    /**
     * Synchronized so that concurrent events do not interleave their edits; both JSON objects are
     * modified in place.
     */
    @Synchronized
    override fun reportEvent(
        eventName: String,
        eventParam: JSONObject,
        commonParam: JSONObject,
        context: Context?
    ) {
        // A common_params object already inside the event is merged into commonParam before the
        // standard fields are added.
        val customCommonParam = eventParam.optJSONObject("common_params")
        if (customCommonParam != null) {
            com.bytedance.ies.bullet.service.base.utils.b_2.a(commonParam, customCommonParam, true)
        }
        // Login state and parent mode are each read from AccountService; an unavailable service
        // reports logged out and student.
        StatisticsUtil.putParam(
            commonParam,
            loginStatusKey,
            if (a_2.a(AccountService::class)?.isLogin == true) "log_in_status" else "log_out_status"
        )
        StatisticsUtil.putParam(
            commonParam,
            userModeKey,
            if (a_2.a(AccountService::class)?.getUserStatus() == UserState.PARENT) "parent" else "student"
        )
        StatisticsUtil.putParam(commonParam, lrHandsKey, PitayaManager.resultValue)

        // user_info is added only for logged-in users, as a map of grade, nickname, gender and
        // region.
        if (a_2.a(AccountService::class)?.isLogin == true) {
            commonParam.put(
                userInfoKey,
                mapOf(
                    "grade" to a_2.a(AccountService::class)?.grade,
                    "nickname" to a_2.a(AccountService::class)?.getUserName(),
                    "gender" to a_2.a(AccountService::class)?.getGender(),
                    "region" to a_2.a(AccountService::class)?.getRegion()
                )
            )
        }

        StatisticsUtil.putParam(
            commonParam,
            landscapeModeKey,
            if (PadAdapter.isNotPad()) "1" else "0"
        )
        StatisticsUtil.putParam(
            commonParam,
            padKey,
            if (PadAdapter.detectPad()) "1" else "0"
        )

        // Stored before the page fields below are added to commonParam.
        eventParam.put("common_params", commonParam)
        // Page fields are added only when the context's activity yields a trackable; otherwise the
        // event keeps just the common fields.
        ActivityFinder.findActivity(context).findTrackable()?.let {
            StatisticsUtil.putParam(commonParam, "enter_from", it.enterFrom)
            StatisticsUtil.putParam(commonParam, "sub_page_name", it.subPageName)
            StatisticsUtil.putParam(commonParam, "stay_session_id", it.staySessionId)
            StatisticsUtil.putParam(commonParam, "stay_exposure_id", it.stayExposureId)

            StatisticsUtil.putParam(eventParam, "page_name", it.pageName)
            // A failure while copying the page's common params is swallowed, so the event-specific
            // params below are still added.
            runCatching {
                it.reportParams.commonParams.forEach { entry ->
                    StatisticsUtil.putParam(eventParam, entry.key, entry.value)
                }
            }
            // Only enter_page, stay_page and leave_page have their own parameter sets; any other
            // event name adds nothing here.
            when (eventName) {
                "enter_page" -> it.reportParams.enterParams
                "stay_page" -> it.reportParams.stayParams
                "leave_page" -> it.reportParams.leaveParams
                else -> HashMap<String, Any>()
            }.forEach { entry ->
                StatisticsUtil.putParam(eventParam, entry.key, entry.value)
            }
        }
    }

    /**
     * Falls back to the meta-data value from AppInfoHelper when AppInfoService is unavailable.
     */
    override fun getUpdateVersionCode(): Int {
        return a_2.a(AppInfoService::class)?.updateVersionCode ?: AppInfoHelper.getUpdateVersionCode()
    }

    /**
     * Returns "update" when the service is unavailable or reports no channel.
     */
    override fun getComponentName(): String {
        return a_2.a(AppInfoService::class)?.channel ?: "update"
    }

    override fun getBuildHash(): String {
        return "c7b60ef373ddc8a69ee518dca396c304a7a19db3"
    }
}
