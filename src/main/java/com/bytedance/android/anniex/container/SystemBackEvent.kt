/*
 * Bridge event whose name is chosen by the caller. Its params carry type systemBack only when the
 * systemBack flag is set, and are otherwise an empty JSONObject.
 */
package com.bytedance.android.anniex.container

import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import org.json.JSONObject

class SystemBackEvent(private val name: String, private val systemBack: Boolean) : BridgeEvent {
    override fun getParams(): Any {
        return JSONObject().apply { if (systemBack) put("type", "systemBack") }
    }

    override fun getName(): String {
        return name
    }
}
