// Stand-in for the maker's performance monitor (com.bytedance.apm): its event tracker, whose events go to the log only.
package com.bytedance.apm

import android.util.Log
import org.json.JSONObject

object ApmTracker {
    private const val TAG = "ApmTracker"

    /** Logs an event with its category, metric and extra values. */
    @JvmStatic
    fun monitorEvent(name: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        Log.i(TAG, "$name category=$category metric=$metric extra=$extra")
    }

    @JvmStatic
    fun reportEvent(name: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        monitorEvent(name, category, metric, extra)

    @JvmStatic
    fun event(name: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        monitorEvent(name, category, metric, extra)

    @JvmStatic
    fun track(name: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        monitorEvent(name, category, metric, extra)

    @JvmStatic
    fun trackEvent(name: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        monitorEvent(name, category, metric, extra)

    @JvmStatic
    fun report(name: String, category: JSONObject? = null, metric: JSONObject? = null, extra: JSONObject? = null) =
        monitorEvent(name, category, metric, extra)

    @JvmStatic
    fun reportMap(name: String, values: Map<String, Any?>) = monitorEvent(name, JSONObject(values), null, null)

    /**
     * Log upload to the monitor's servers: nothing is sent here. The logs are flushed and the
     * upload is reported as not done, naming the time range it was asked for.
     */
    fun uploadLog(logDir: String?, beginTime: Long, endTime: Long, scene: String, flush: () -> Unit, callback: (Boolean, JSONObject?) -> Unit) {
        flush()
        callback(false, JSONObject().put("scene", scene).put("begin", beginTime).put("end", endTime))
    }
}
