/*
 * Reports a failed local setting read in two ways. It sends an event through SettingEventTracker,
 * with the status code and key in the first object and the default value, origin value, type and
 * message in a separate category object. It then logs the same facts through SladarLogger.
 * Matching MethodCollector.i and .o calls with the same id bracket the work.
 */
package com.bytedance.android.live.core.setting.v2.context

import com.bytedance.android.live.core.setting.SettingEventTracker
import com.bytedance.frameworks.apm.trace.MethodCollector
import org.json.JSONObject

object SettingExceptionReporter {
    fun reportLocalValueException(statusCode:Int, key:String?, type:String?, defaultValue:String?, originValue:String?, msg:String?) {
        MethodCollector.i(35743)
        val json = JSONObject()
        // org.json drops a mapping when put gets a null value, so a null key or field is left out
        // of the JSON.
        json.put("status_code", statusCode)
        json.put("key", key)
        val categoryJson = JSONObject()
        categoryJson.put("default_value", defaultValue)
        categoryJson.put("origin_value", originValue)
        categoryJson.put("type", type)
        categoryJson.put("msg", msg)
        SettingEventTracker.reportEvent("ttlive_setting_get_local_value_exception", json, null, categoryJson)
        SladarLogger.log("_SLADAR", "statusCode = $statusCode, key = $key, msg = $msg, origin_value=$originValue")
        MethodCollector.o(35743)
    }
}
