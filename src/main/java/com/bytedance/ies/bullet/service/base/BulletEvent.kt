/*
 * Holds one event as a mutable record: a required name, optional JSON payloads, and outcome fields
 * such as status code and error message that callers set after construction.
 */
package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.utils.BulletMonitor
import org.json.JSONObject

/**
 * success defaults to false, not null, so an event built without it reads as unsuccessful.
 */
class BulletEvent(var eventName: String, var category:String? = null, var label:String? = null, var metrics: JSONObject? = null, var extras: JSONObject? = null, var success: Boolean? = false, var params: JSONObject? = null, var logExtras:JSONObject? = null) {
    var monitor:BulletMonitor? = null
    var eventCategory:String? = null
    var eventType:String? = null
    companion object
    var statusCode: Int? = null
    var errorMessage: String? = null
}
