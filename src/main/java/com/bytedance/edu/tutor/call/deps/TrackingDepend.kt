/*
 * Receives the SDK's tracking events and writes each one, with either JSON or Bundle parameters,
 * to HippoCallLogger. Each goes out as an info line tagged FlowImTrackingEvent.
 */
package com.bytedance.edu.tutor.call.deps

import android.os.Bundle
import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.valreria.im.depend.EventTracker
import org.json.JSONObject

object TrackingDepend: EventTracker {
    override fun reportEvent(event: String, jsonParams: JSONObject?) {
        HippoCallLogger.instance.info("FlowImTrackingEvent", "[reportEvent] event=$event jsonParams=$jsonParams")
    }

    override fun reportEvent(event: String, bundleParams: Bundle?) {
        HippoCallLogger.instance.info("FlowImTrackingEvent", "[reportEvent] event=$event bundleParams=$bundleParams")
    }
}
