/*
 * Reports named events whose parameters come as an Android Bundle or a JSONObject, either
 * nullable.
 */
package com.valreria.im.depend

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

interface EventTracker {
    fun reportEvent(event: String, bundle: Bundle?)

    @Throws(JSONException::class)
    fun reportEvent(event: String, params: JSONObject?)
}
