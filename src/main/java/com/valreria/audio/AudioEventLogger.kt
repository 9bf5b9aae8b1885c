/*
 * Contract for reporting a named event with its JSON parameters.
 */
package com.valreria.audio

import org.json.JSONObject

interface AudioEventLogger {
    fun logEvent(eventName: String, params: JSONObject)

    companion object
}
