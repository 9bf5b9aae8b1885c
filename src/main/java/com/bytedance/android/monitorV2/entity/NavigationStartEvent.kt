/*
 * Marks a navigation start. The timestamp defaults to wall-clock milliseconds at construction, can
 * be reassigned, and is written as "invoke_ts".
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEvent
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONObject

class NavigationStartEvent : BaseEvent("navigationStart") {

    var startTime: Long = System.currentTimeMillis()

    override fun fillJson(jsonObject: JSONObject) {
        JsonUtils.putLong(jsonObject, "invoke_ts", startTime)
    }
}
