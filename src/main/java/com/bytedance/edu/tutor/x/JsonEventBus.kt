/*
 * Forwards an event and its JSON object to every registered listener in registration order, on the
 * caller's thread.
 */
package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.event.a_2
import org.json.JSONObject

object JsonEventBus {
    private val listeners = mutableListOf<JsonEventListener>()
    fun dispatch(event: a_2?, jsonObject: JSONObject?) {
        listeners.forEach { it.onJsonEvent(event, jsonObject) }
    }

    fun addListener(listener: JsonEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: JsonEventListener) {
        listeners.remove(listener)
    }

}
