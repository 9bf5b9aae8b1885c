/*
 * Bridge event named viewDisappeared with no payload. Every getParams call creates a new empty
 * JSONObject.
 */
package com.bytedance.android.anniex.container

import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import org.json.JSONObject

class ViewDisappearedEvent : BridgeEvent {
    override fun getParams(): Any {
        return JSONObject()
    }

    override fun getName(): String {
        return "viewDisappeared"
    }
}
