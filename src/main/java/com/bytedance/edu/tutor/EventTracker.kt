package com.bytedance.edu.tutor

import android.content.Context
import org.json.JSONObject

/** Reports an event with its parameters; each form hands on to [TutorEventTracker]. */
object EventTracker {
    @JvmStatic
    @JvmOverloads
    fun onEvent(event: String, params: JSONObject? = null, context: Context? = null) =
        TutorEventTracker.trackEvent(event, params, null, context)

    @JvmStatic
    @JvmOverloads
    fun track(event: String, params: JSONObject? = null, context: Context? = null) = onEvent(event, params, context)

    @JvmStatic
    @JvmOverloads
    fun report(event: String, params: JSONObject? = null, context: Context? = null) = onEvent(event, params, context)

    @JvmStatic
    fun report(event: String, params: JSONObject?, commonParams: JSONObject?, context: Context?) =
        TutorEventTracker.trackEvent(event, params, commonParams, context)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(event: String, params: JSONObject? = null, context: Context? = null) = onEvent(event, params, context)
}
