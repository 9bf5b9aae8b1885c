package com.bytedance.edu.tutor

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/**
 * The solution pages' event calls, sent through [TutorEventTracker] with the page's context.
 */
object ClickEventReporter {

    fun report(event: String, params: JSONObject?, context: Context? = null) {
        TutorEventTracker.trackEvent(event, params, null, context)
    }

    fun reportEvent(event: String, params: JSONObject?, activity: Activity? = null) {
        TutorEventTracker.trackEvent(event, params, null, activity)
    }
}
