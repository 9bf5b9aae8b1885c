/*
 * Supplies app identity, logging, event tracking and link handling to the deep link SDK through
 * IZlinkDepend. App id, device id and update version come from an AppInfoService obtained once,
 * when the object is built, with fixed fallbacks when it or its values are null. Schemas handed
 * back by the SDK are opened through SchemeRouter with the application context. Clipboard handling
 * is declined, and privacy confirmation is reported as given.
 */
package com.bytedance.edu.tutor.zlink

import android.text.TextUtils
import com.bytedance.apm.b_2 as b
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ug.sdk.deeplink.IZlinkDepend
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class ZLinkDepend : IZlinkDepend {
    private val appInfoService: AppInfoService? =
        com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)

    override fun getAppId(): String {
        // A missing service or null aid falls back to the same fixed value that getSchemeList uses
        // after its prefix.
        return appInfoService?.getAid() ?: "YOUR_APP_ID"
    }

    override fun getDeviceId(): String {
        return appInfoService?.getDeviceId() ?: ""
    }

    override fun getUpdateVersionCode(): Long {
        // The version code is widened to Long, and a missing service or null value yields 0.
        return appInfoService?.getUpdateVersionCode()?.toLong() ?: 0
    }

    override fun onEvent(eventName: String?, json: JSONObject?) {
        Logger2.debug("ZLinkInitTask", "onEvent:$eventName")
        // Events with a null name are still logged but never reach the tracker.
        eventName ?: return
        TutorEventTracker.trackEvent(eventName, json)
    }

    override fun log(level: Int, tag: String?, message: String?, throwable: Throwable?) {
        // Only the message is used; level, tag and throwable are ignored.
        ALog.d("HippoZLinkDepend", message)
        Logger2.debug("ZLinkInitTask", "log msg:$message")
    }

    override fun getSchemeList(): MutableList<String> {
        return mutableListOf("snssdkYOUR_APP_ID")
    }

    override fun getDeepLinkActivities(): List<String> {
        return listOf("com.bytedance.edu.tutor.HomeActivity")
    }

    override fun dealWithSchema(schema: String?): Boolean {
        Logger2.debug("ZLinkInitTask", "scheme dealWithSchema schema:$schema")
        // Null or empty schemas return false without routing, so the non-null assertion below
        // cannot fail.
        if (TextUtils.isEmpty(schema)) return false

        SchemeRouter.openScheme(AppContext.getContext(), schema!!)
        return true
    }

    override fun monitorEvent(
        eventName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extra: JSONObject?
    ) {
        b.a(eventName, category, metric, extra)
    }

    override fun dealWithClipboard(enabled: Boolean, text: String?, forced: Boolean): Boolean {
        return false
    }

    override fun delayMillis(): Long {
        return 500
    }

    override fun isConfirmedPrivacy(): Boolean {
        return true
    }

    override fun settingsRefactorEnable(): Boolean {
        return true
    }
}
