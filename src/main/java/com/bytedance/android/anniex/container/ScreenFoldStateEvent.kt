/*
 * Bridge event named screenFoldStateChange. Its params are a JSONObject built once from the given
 * map while the object is being constructed.
 */
package com.bytedance.android.anniex.container

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import org.json.JSONObject

class ScreenFoldStateEvent(map: Map<*, *>) : BridgeEvent {

    /**
     * This block and the one below surround the two property initializers, since Kotlin runs them
     * in declaration order.
     */
    init {
        MethodCollector.i(50931)
    }

    private val name: String = "screenFoldStateChange"

    private val params: Any = JSONObject(map)

    init {
        MethodCollector.o(50931)
    }

    override fun getName(): String {
        return name
    }

    override fun getParams(): Any {
        return params
    }
}
