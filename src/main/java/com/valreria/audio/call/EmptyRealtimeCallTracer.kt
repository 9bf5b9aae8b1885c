/*
 * Implements IRealtimeCallTracer with a body that does nothing in every override. Callers can hold
 * and call a tracer that records, reports and releases nothing.
 */
package com.valreria.audio.call

import com.valreria.audio.call.tracer.IRealtimeCallTracer
import org.json.JSONObject

// emptyImpl for IRealtimeCallTracer
class EmptyRealtimeCallTracer(private val scene: String) : IRealtimeCallTracer {

    override fun start() {
    }

    override fun stop() {
    }

    /**
     * Ignores the hello status and error message.
     */
    override fun reportHelloEvent(status: IRealtimeCallTracer.HelloStatus, errMsg: String?) {
    }

    override fun mobRealtimeEvent(endReason: String, params: CallConfig) {
    }

    override fun mobRealtimeTriggerEvent(
        eventName: String,
        params: CallConfig,
        extraParams: JSONObject
    ) {
    }

    override fun release() {
    }
}
