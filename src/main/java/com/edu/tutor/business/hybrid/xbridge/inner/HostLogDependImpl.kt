/*
 * Passes bridge event-tracking calls to TutorEventTracker. Parameters are enriched by the owning
 * HybridContainerHost when the bridge context's activity is one. An activity listener registered
 * at construction keeps a short-lived fromBackground flag. Going to the background sets the flag,
 * and it is cleared 400 ms later on the main thread. The enter_page and leave_page events are
 * delayed 200 ms and then stamped with from_background, so a page change caused by backgrounding
 * is marked "1".
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.applog.AppLog
import com.bytedance.bdinstall.Level
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostLogDependV2
import com.bytedance.sdk.xbridge.cn.runtime.depend.IReportADLogResultCallback
import com.bytedance.sdk.xbridge.cn.runtime.model.ReportADLogParams
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class HostLogDependImpl : IHostLogDependV2 {
    private val mainHandler = Handler(Looper.getMainLooper())
    var fromBackground = false

    private val activityCallback = object : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, isForeground: Boolean) {
            if (!isForeground) {
                fromBackground = true
                // The 400 ms window outlasts the 200 ms page-event delay. A page event fired as
                // the app leaves the foreground is therefore sent while the flag is still set.
                mainHandler.postDelayed({ fromBackground = false }, 400)
            } else {
                fromBackground = false
            }
        }

        override fun onBackground() {
            fromBackground = true
            mainHandler.postDelayed({ fromBackground = false }, 400)
        }

    }

    init {
        AppContextHolder.ActivityListenerRegistry.register(activityCallback)
    }

    override fun putCommonParams(params: MutableMap<String, String>, isMainAppLog: Boolean) {
        // Common params are forwarded to AppLog with the application context at Level.L1.
        AppLog.putCommonParams(AppContext.context(), params, isMainAppLog, Level.L1)
    }

    override fun handleReportADLog(
        context: BridgeContext?,
        name: String,
        params: ReportADLogParams,
        callback: IReportADLogResultCallback
    ) {
        // do nothing
    }

    override fun onEventV3Map(eventName: String, commonParams: Map<String, String>?) {
        logEvent(eventName, commonParams, null)
    }

    override fun onEventV3Map(
        eventName: String,
        commonParams: Map<String, String>?,
        bridgeContext: BridgeContext
    ) {
        // Container params are used only when the owner activity is a HybridContainerHost.
        // Otherwise this call behaves like the two-argument overload.
        logEvent(eventName, commonParams, bridgeContext.ownerActivity as? HybridContainerHost)
    }

    private fun logEvent(
        eventName: String,
        commonParams: Map<String, String>?,
        container: HybridContainerHost?
    ) {
        runCatching {
            val tracerParams = JSONObject()
            ALog.i("HostLogDependImpl", container.toString())
            // The copy lets updateParams change a private map rather than the caller's map. Null
            // params start from an empty map.
            val trackParams: MutableMap<String, Any> = commonParams?.toMutableMap<String, Any>() ?: mutableMapOf()
            container?.updateParams(trackParams)
            if (eventName == "enter_page" || eventName == "leave_page") {
                // tracerParams is created now but filled only when the delayed send runs. this is
                // the HostLogDependImpl instance whose flag is read.
                mainHandler.postDelayed({ sendEventDelayed(tracerParams, this, eventName, trackParams, container) }, 200)
            } else {
                TutorEventTracker.trackEvent(eventName, JSONObject(trackParams.toMap()), tracerParams, container?.getHostActivity())
            }
        }.onFailure {
            // On any failure the error is logged and the event is dropped.
            ALog.e("HostLogDependImpl err", it)
        }
    }

    private fun sendEventDelayed(
        tracerParams: JSONObject,
        host: HostLogDependImpl,
        eventName: String,
        trackParams: MutableMap<String, Any>,
        container: HybridContainerHost?
    ) {
        // The flag is read at send time, 200 ms after the event was requested, not when it was
        // requested.
        tracerParams.put("from_background", if (host.fromBackground) "1" else "0")
        TutorEventTracker.trackEvent(eventName, JSONObject(trackParams.toMap()), tracerParams, container?.getHostActivity())
    }
}
