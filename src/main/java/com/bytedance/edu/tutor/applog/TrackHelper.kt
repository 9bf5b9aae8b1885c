/*
 * Builds TraceEvent2 tracking events through TraceEvent2.create or createWithContext, filling in
 * defaults. Default arguments are evaluated on each call, so each event without explicit params
 * gets its own empty ArrayMap, and isDebugEnabled runs again unless isDevTrack is passed.
 */
package com.bytedance.edu.tutor.applog

import android.content.Context
import androidx.collection.ArrayMap
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.json.JSONCreator
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.TraceAction
import com.bytedance.edu.tutor.track.TraceEvent2
import com.bytedance.news.common.service.manager.d

object TrackHelper {

    /**
     * 创建埋点事件，默认在可调试或本地包中开启开发埋点
     */
    fun logEvent(
        value: String? = null,
        label: String? = null,
        logExtra: String? = null,
        params: MutableMap<String, Any?> = ArrayMap(),
        mascotTrackParam: Map<String, Any?>? = null,
        isDevTrack: Boolean = isDebugEnabled()
    ): TraceEvent2 {
        // The last argument is null here, while the context variant passes its processor in that
        // position.
        return TraceEvent2.create(
            value,
            label,
            logExtra,
            params,
            mascotTrackParam,
            isDevTrack,
            null
        )
    }

    /**
     * 创建带 Context 的埋点事件，默认在可调试或本地包中开启开发埋点
     */
    fun logEventWithContext(
        context: Context,
        value: String? = null,
        label: String? = null,
        logExtra: String? = null,
        params: MutableMap<String, Any?> = ArrayMap(),
        mascotTrackParam: Map<String, Any?>? = null,
        isDevTrack: Boolean = isDebugEnabled(),
        processor: ((JSONCreator, TraceAction) -> Unit)? = null
    ): TraceEvent2 {
        return TraceEvent2.createWithContext(
            context,
            value,
            label,
            logExtra,
            params,
            mascotTrackParam,
            isDevTrack,
            processor
        )
    }

    /**
     * True only when AppInfoService is found and reports a debuggable APK or a local build; a
     * missing service logs an error, passes the message to f_2.a and yields false.
     */
    private fun isDebugEnabled(): Boolean {
        val service = d.a(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            f_2.a(message)
        }
        // The nullable cast keeps a null service null instead of throwing.
        val appInfoService = service as AppInfoService?
        return appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())
    }
}
