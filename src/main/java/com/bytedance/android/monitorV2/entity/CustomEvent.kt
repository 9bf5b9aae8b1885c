/*
 * Event with a caller-chosen type whose JSON body is the given data object, merged into the output
 * by fillJson.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEvent
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONObject

class CustomEvent(eventType: String, val data: JSONObject) : BaseEvent(eventType) {

    override fun fillJson(jsonObject: JSONObject) {
        JsonUtils.mergeJson(jsonObject, data)
    }
}
