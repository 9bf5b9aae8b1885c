/*
 * Declares the callback that JsonEventBus invokes for each dispatched event.
 */
package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.event.a_2
import org.json.JSONObject

interface JsonEventListener {
    fun onJsonEvent(event: a_2?, jsonObject: JSONObject?)
}
