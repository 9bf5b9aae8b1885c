/*
 * Event of type "containerError" that adds no fields of its own in fillJson. Its toString reports
 * only the event type.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEvent
import org.json.JSONObject

class ContainerErrorEvent : BaseEvent("containerError") {
    override fun toString(): String {
        return "event_type:$eventType"
    }

    override fun fillJson(jsonObject: JSONObject) {

    }
}
