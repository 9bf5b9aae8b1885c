/*
 * Bridge event named pageVisibilityChange. Its params are rebuilt on every getParams call from the
 * visible flag and the container's state at that moment.
 */
package com.bytedance.android.anniex.container

import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import org.json.JSONObject

class PageVisibilityEvent(
    private val visible: Boolean,
    private val container: AnnieXContainer
) : BridgeEvent {

    override fun getParams(): Any {
        return JSONObject().apply {
            put("visible", visible)
            // cards report no source
            if (container.viewType != "card") {
                // Reads the UI component at call time: the source is app when
                // isAppVisibilityChange returns true, otherwise page.
                put("source", if (container.uiComponent.isAppVisibilityChange()) "app" else "page")
            }
        }
    }

    override fun getName(): String {
        return "pageVisibilityChange"
    }
}
