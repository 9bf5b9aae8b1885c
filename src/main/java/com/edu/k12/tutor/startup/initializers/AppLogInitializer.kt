/*
 * Startup task that brings up AppLog tracking and the pieces that build on it, in a fixed order.
 * That order is AppLog itself, the TrackerDelegate route, one-key login, settings, and, for local
 * builds only, extra verification and code coverage. The one-key login SDK reports its events back
 * into AppLog.
 */
package com.edu.k12.tutor.startup.initializers

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.AppLogHelper
import com.bytedance.edu.tutor.coverage.CodeCoverageManager
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.track.EventReporter
import com.bytedance.edu.tutor.framework.base.track.TrackerDelegate
import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.sdk.account.platform.a.c_2
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class AppLogInitializer : f() {
    override fun run() {
        TaskObserver.instance.beginTask("AppLogInitializer")
        ALog.i("IInitTask", "AppLogInitializer")
        // Runs before the one-key login setup, whose event callback sends to AppLog.onEventV3.
        AppLogHelper.initAppLog(AppContext.getContext())

        // From here on, events dispatched through TrackerDelegate go to TutorEventTracker.
        TrackerDelegate.setTracker(AppLogTrackListener())

        initOneKeyLogin()

        SettingsInitializer.initialize()

        // Runs only when isLocal() returns true; a missing AppInfoService yields null, which does
        // not equal true, so the block is skipped.
        if ((a_2.a(AppInfoService::class) as AppInfoService?)?.isLocal() == true) {
            (a_2.a(SpProjectService::class) as SpProjectService?)?.initETVerification()

            CodeCoverageManager.start()
        }
        TaskObserver.instance.endTask("AppLogInitializer")
    }

    private fun initOneKeyLogin() {
        // Any Exception from building or registering the config is printed and dropped, so
        // settings and the rest of run still proceed.
        try {
            // The lambda forwards each event name and its params from the one-key SDK straight to
            // AppLog.onEventV3.
            val onekeyConfig = com.bytedance.sdk.account.platform.onekey.f { event, params ->
                AppLog.onEventV3(event, params)
            }.a(true)
            c_2.a(
                AppContext.getContext(),
                arrayOf(com.bytedance.sdk.account.platform.onekey.h(onekeyConfig))
            )
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 对埋点统一代理
     */
    class AppLogTrackListener : EventReporter {
        /**
         * Forwards event and params unchanged and passes context as a named argument.
         */
        override fun sendEvent(event: String, params: JSONObject?, context: Context?) {
            TutorEventTracker.trackEvent(event, params, context = context)
        }
    }

}
