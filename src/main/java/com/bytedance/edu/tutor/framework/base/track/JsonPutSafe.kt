package com.bytedance.edu.tutor.framework.base.track

import org.json.JSONException
import org.json.JSONObject

/** Puts [value] under [key]; a value that JSON rejects (such as NaN) is left out instead of throwing. */
fun JSONObject.putSafe(key: String, value: Any?): JSONObject {
    try {
        put(key, value)
    } catch (e: JSONException) {
        // left out
    }
    return this
}
