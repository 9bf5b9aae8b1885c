/*
 * Startup task that decides whether and how to initialize the TTWebView engine, choosing
 * independent init, normal init or no init. It reads a disable flag and a minimum SDK level from
 * two settings classes before choosing. The whole decision runs inside a try block, so an
 * Exception is logged instead of aborting startup, and TaskObserver begin and end markers wrap it.
 */
package com.edu.k12.tutor.startup.initializers

import android.app.Application
import android.os.Build
import com.bytedance.edu.tutor.settings.AppPerformanceSettings
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.frameworks.baselib.network.http.util.l
import com.bytedance.lego.init.model.f
import com.bytedance.lynx.webview.TTWebSdk
import com.edu.tutor.middleware.hybrid.webview.WebViewInitHelper
import com.ss.android.agilelogger.ALog

class TTwebviewInitializer : f() {

    public override fun run() {
        TaskObserver.instance.beginTask("TTwebviewInitializer")
        ALog.i("IInitTask", "TTwebviewInitializer")
        val application: Application = AppContext.getApplication()
        try {
            // A missing performance config or a missing flag counts as not disabled.
            val disableTTWebView = com.bytedance.news.common.settings.f.a(AppPerformanceSettings::class.java).getJatoConfig()?.disableTTWebView ?: false
            // If the business setting is absent, the minimum falls back to the device's own SDK
            // level, so the later SDK check passes; e.g. SDK 30 with a setting of 31 fails, and
            // SDK 30 with no setting passes.
            val minVersion = com.bytedance.news.common.settings.f.a(TutorBusinessSettings::class.java).settingsData?.ttwebviewSupportVersion ?: Build.VERSION.SDK_INT

            ALog.i("TTwebviewInitializer",
                "TTwebview, current version is ${Build.VERSION.SDK_INT}, min version is $minVersion, " +
                "disableTTWebView: $disableTTWebView"
            )

            // Independent init takes priority; the minimum-version and disable checks apply only
            // to the other branch.
            if (TTWebSdk.needInitIndependent(application)) {
                WebViewInitHelper.initIndependent(application)
            } else {
                if (l.c(application)) {
                    // Normal init needs both conditions; when either fails, nothing is initialized
                    // or logged in this branch.
                    if (Build.VERSION.SDK_INT >= minVersion && !disableTTWebView) {
                        WebViewInitHelper.init(application)
                    }
                } else {
                    ALog.i("TTwebviewInitializer", "current version is lower than min version, disableTTWebView: $disableTTWebView")
                }
            }
        } catch (e: Exception) {
            ALog.e("TTwebviewInitializer", "TTwebview init error", e)
        }
        TaskObserver.instance.endTask("TTwebviewInitializer")
    }
}
