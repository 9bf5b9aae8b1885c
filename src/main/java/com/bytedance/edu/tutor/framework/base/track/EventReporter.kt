/*
 * Sends one named tracking event with optional JSON parameters and context.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.content.Context
import org.json.JSONObject

interface EventReporter {
    fun sendEvent(eventName: String, eventParams: JSONObject?, context: Context?)
}
