/*
 * Turns a finished connection trace into one tracking event: it removes the trace from the
 * registry, stamps its end, logs its steps and reports its JSON tagged with the trace id and the
 * finishing scene.
 */
package com.valreria.im.internal.trace

import com.valreria.im.internal.delegate.FlowTrackingDelegate
import com.valreria.im.internal.trace.const_.RTCEstablishReportScene
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceRegistry

class FlowAVEstablishReporter : TraceListener {

    override fun onFinished(traceId: String, scene: RTCEstablishReportScene, endTime: Long) {
        // Because take removes the entry, a second call for the same id finds nothing and returns
        // without reporting.
        val iterator = FlowAVConnectionTraceRegistry.take(traceId) ?: return
        iterator.finish(endTime)
        iterator.logInfo()
        val json = iterator.toJson() ?: return
        json.put("trace_id", traceId)
        json.put("finish_scene", scene.scene)
        FlowTrackingDelegate.reportEvent("flow_av_establish_rtc_session", json)
    }

}
