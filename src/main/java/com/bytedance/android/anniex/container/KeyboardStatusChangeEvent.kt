/*
 * Bridge event named keyboardStatusChange that returns the JSON object it was given as its params.
 */
package com.bytedance.android.anniex.container

import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import org.json.JSONObject

class KeyboardStatusChangeEvent(private val params: JSONObject) : BridgeEvent {
    override fun getParams(): Any {
        return params
    }

    override fun getName(): String {
        return "keyboardStatusChange"
    }
}
