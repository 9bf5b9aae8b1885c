/*
 * Forwards events to the reporter last passed to setTracker. Until one is set, events are dropped
 * silently.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.content.Context
import org.json.JSONObject

object TrackerDelegate : EventReporter {
    private var tracker: EventReporter? = null

    fun setTracker(tracker: EventReporter) {
        this.tracker = tracker
    }

    override fun sendEvent(event: String, json: JSONObject?, context: Context?) {
        tracker?.sendEvent(event, json, context)
    }
}
