/*
 * Performance event that merges the optional parent event's eventJson first and its own extraData
 * second into the output.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEvent
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONObject

class PerformanceEvent : BaseEvent("performance") {

    var parentEvent: BaseEvent? = null

    var extraData: JSONObject = JSONObject()

    override fun fillJson(jsonObject: JSONObject) {
        JsonUtils.mergeJson(jsonObject, parentEvent?.eventJson())
        JsonUtils.mergeJson(jsonObject, extraData)
    }
}
