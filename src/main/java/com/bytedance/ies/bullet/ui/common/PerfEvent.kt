/*
 * Wraps performance data in an event named perf. Its params hold that data under "perf", along
 * with the time the event was created.
 */
package com.bytedance.ies.bullet.ui.common

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.kit.bridge.IEvent

import org.json.JSONObject

/**
 * 性能指标数据监听事件
 * [perfData] 性能指标数据
 */
class PerfEvent(perfData: JSONObject) : IEvent {

    companion object {
        const val EVENT_NAME = "perf"
    }

    private val eventName: String
    private val eventParams: Any

    init {
        MethodCollector.i(47677)
        eventName = EVENT_NAME
        eventParams = JSONObject().let {
            // The timestamp is wall-clock milliseconds taken at construction and stored as a
            // string. It is not the time perfData was gathered.
            it.put("perfBaseTimeStamp", System.currentTimeMillis().toString())
            // JSONObject.put keeps a reference, so changes to perfData before serialization show
            // up in the event.
            it.put("perf", perfData)
            it
        }
        MethodCollector.o(47677)
    }

    override fun getName(): String {
        return eventName
    }

    override fun getParams(): Any {
        return eventParams
    }

}
