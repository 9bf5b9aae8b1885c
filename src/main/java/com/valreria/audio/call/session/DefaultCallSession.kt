package com.valreria.audio.call.session

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.frame.FrameFilters
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.audio.call.tracer.TracerInfo
import com.valreria.im.AudioSessionFactory
import com.valreria.im.FlowSdk
import com.valreria.im.internal.audio.ability.AudioSessionController
import com.valreria.im.service.audio.AudiModalType
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.AudioSessionType
import org.json.JSONException

/**
 * isReady always reports false, and both filters pass frames through unchanged.
 */
internal class DefaultCallSession(
    private val enabled: Boolean = false
) : CallSession {

    private var tracedAbility: TracedRealtimeAbility? = null

    @Throws(JSONException::class)
    override fun start(
        tracer: IRealtimeCallTracer,
        param: CallConfig,
        traceSpan: TracerInfo
    ) {
        // getDeviceId() must be a numeric string, or toLong() throws NumberFormatException and
        // tracedAbility is left as it was.
        val constructParam = AudioSessionConfig(
            AudioSessionType.SAMI,
            type = AudiModalType.AUDIO,
            device = FlowSdk.imService.getDeviceProvider().getDevice(),
            uid = FlowSdk.imService.getUserProvider().getUid(),
            sasscode = FlowAVKit.depend.getAppInfo().getSasscode(),
            deviceId = FlowAVKit.depend.getAppInfo().getDeviceId().toLong(),
            token = FlowAVKit.settings.token,
            appId = param.appId,
            ttsPitchRate = param.ttsConfig.pitchRate,
            ttsSpeechRate = param.ttsConfig.speechRate,
            samiParams = SamiParams.buildParams(param, traceSpan, enabled)
        )
        // The created session must implement AudioSessionController, or the cast below throws
        // ClassCastException.
        val factory = AudioSessionFactory.getAudioService().createSession(constructParam)
        // Each call to start replaces the previous wrapper.
        tracedAbility = TracedRealtimeAbility(
            tracer = tracer,
            param = param,
            ability = factory as AudioSessionController
        )
    }

    /**
     * Returns null until start has completed once.
     */
    override fun getAbility(): AudioSessionController? {
        return tracedAbility
    }

    override fun getInputFilter() = FrameFilters.getIdentity()

    override fun getOutputFilter() = FrameFilters.getIdentity()

    override fun create(): CallSession = DefaultCallSession(enabled)

    override val isReady: Boolean
        get() = false
}
