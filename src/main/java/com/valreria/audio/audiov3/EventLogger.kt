/*
 * Contract for reporting a named event with JSON parameters.
 */
package com.valreria.audio.audiov3

import org.json.JSONObject

interface EventLogger {
    fun logEvent(eventName: String, params: JSONObject)
}
