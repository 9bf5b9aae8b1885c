/*
 * Turns player events into calls on an IRealtimeCallTracer. Start starts the tracer and error
 * stops it. Finish, and a change to muted, each report a trigger event carrying the call config.
 * Status changes pass the play data to the tracer, and stop releases it. Any event not overridden
 * keeps the behaviour inherited from EmptyPlayCallback.
 */
package com.valreria.audio.call.play

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.tracer.IRealtimeCallTracer

class PlayEventTracer(
    private val tracer: IRealtimeCallTracer,
    private val params: CallConfig
) : EmptyPlayCallback() {
    init {
        MethodCollector.i(28545)
        MethodCollector.o(28545)
    }

    override fun onStart() = MethodCollector.i(28631).run {
        super.onStart()
        tracer.start()
        MethodCollector.o(28631)
    }

    override fun onMuteChanged(muted: Boolean) = MethodCollector.i(28749).run {
        super.onMuteChanged(muted)
        // Only a change to muted is reported. Unmuting reports nothing.
        if (muted) {
            tracer.mobRealtimeTriggerEvent("manual_interrupt", params)
        }
        MethodCollector.o(28749)
    }

    override fun onFinish() = MethodCollector.i(28867).run {
        super.onFinish()
        tracer.mobRealtimeTriggerEvent("finish", params)
        MethodCollector.o(28867)
    }

    override fun onError() = MethodCollector.i(28950).run {
        super.onError()
        tracer.stop()
        MethodCollector.o(28950)
    }

    override fun onStatusChanged(data: PlayQueueData.Play) = MethodCollector.i(29023).run {
        tracer.onPlayData(data)
        MethodCollector.o(29023)
    }

    /**
     * Unlike onStart, onMuteChanged, onFinish and onError, this override and onStatusChanged do
     * not call super.
     */
    override fun onStop() = MethodCollector.i(29085).run {
        tracer.release()

        MethodCollector.o(29085)
    }
}
