/*
 * Wraps an AudioSessionController and passes every call straight to it, except sendSignal.
 * sendSignal first adds the configured enter method to the payload, then forwards the signal and
 * reports tracer events. The wrapper keeps no state beyond its constructor arguments.
 */
package com.valreria.audio.call.session

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.TriggerType
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.im.internal.audio.ability.AudioSessionController
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.util.isNonEmpty
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameReceiver
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.signal.CommonSignalMapper
import org.json.JSONException
import org.json.JSONObject

/**
 * 用 tracer 包装底层 Ability (Adapter. Observer) 以记录必要的信息
 */
open class TracedRealtimeAbility(
    private val tracer: IRealtimeCallTracer,
    private val param: CallConfig,
    private val ability: AudioSessionController,
) : AudioSessionController {

    /**
     * When the enter method is non-empty, a null payload becomes a new JSONObject. A non-null
     * payload is changed in place, so the caller's own object also gains enter_method.
     */
    override fun sendSignal(type: VuiCmd.CommonSignalType, payload: JSONObject?) {
        val enterMethod = param.extra.enterMethod
        var finalPayload = payload
        if (enterMethod.isNonEmpty()) {
            finalPayload = (payload ?: JSONObject())
            finalPayload.put("enter_method", enterMethod)
        }
        // Tracing happens only after the signal is handed to the wrapped controller, so if that
        // call throws, nothing is reported.
        ability.sendSignal(type, finalPayload)
        // TRIGGER_HELLO also reports a hello event, on top of the generic trigger event below.
        if (type == VuiCmd.CommonSignalType.TRIGGER_HELLO) {
            tracer.reportHelloEvent(IRealtimeCallTracer.HelloStatus.TRIGGER_HELLO)
        }
        // Signals with no mapped code report nothing here. A code with no matching TriggerType
        // still reports, with an empty log name.
        CommonSignalMapper.getSignalCode(type)?.let {
            val logName = TriggerType.fromInt(it)?.logName ?: ""
            tracer.mobRealtimeTriggerEvent(logName, param)
        }
    }

    override fun start() = ability.start()

    override fun sendFrame(frame: Frame) = ability.sendFrame(frame)

    override fun addListener(observer: ConnectionStateListener) = ability.addListener(observer)

    override fun addCallback(receiver: FrameReceiver) = ability.addCallback(receiver)

    override fun addStateListener(listener: LLMSessionListener) = ability.addStateListener(listener)

    override fun sendMessage(payload: JSONObject?) = ability.sendMessage(payload)

    override fun stop() = ability.stop()

    override fun removeListener(observer: ConnectionStateListener) = ability.removeListener(observer)

    override fun removeCallback(receiver: FrameReceiver) = ability.removeCallback(receiver)

    override fun removeStateListener(listener: LLMSessionListener) = ability.removeStateListener(listener)

    @Throws(JSONException::class)
    override fun finish() = ability.finish()

    override fun getState(): SessionState = ability.getState()
}
