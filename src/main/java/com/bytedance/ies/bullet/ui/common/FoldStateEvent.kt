/*
 * Builds an IEvent named screenFoldStateChange whose params are a JSONObject made from the given
 * map, fixed at construction.
 */
package com.bytedance.ies.bullet.ui.common

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.kit.bridge.IEvent

import org.json.JSONObject

class FoldStateEvent(data: Map<*, *>) : IEvent {

    private val eventName: String
    private val eventParams: Any

    companion object {
        const val EVENT_NAME = "screenFoldStateChange"

    }

    init {
        MethodCollector.i(47753)
        eventName = EVENT_NAME
        // JSONObject copies the map's entries here, so later edits to data do not change the
        // event's params.
        eventParams = JSONObject(data)
        MethodCollector.o(47753)
    }

    override fun getName(): String {
        return eventName
    }

    override fun getParams(): Any {
        return eventParams
    }


}
