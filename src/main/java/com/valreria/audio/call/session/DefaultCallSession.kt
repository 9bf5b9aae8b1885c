/*
 * Builds a SAMI audio-only session from a CallConfig and wraps the created controller in
 * TracedRealtimeAbility, so signals sent through getAbility are reported to the tracer. getAbility
 * returns null until start has run, and each start replaces the previous wrapper. Both filters are
 * the shared identity pass-through, and isReady always reports false.
 */
package com.valreria.audio.call.session

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.frame.FrameFilters
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.audio.call.tracer.TracerInfo
import com.valreria.im.service.AudioSessionFactory
import com.valreria.im.FlowSdk
import com.valreria.im.internal.audio.ability.AudioSessionController
import com.valreria.im.service.audio.AudiModalType
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.AudioSessionType
import org.json.JSONException

/**
 * enabled is handed to buildParams for the session's extra data and is carried over by create.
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
        val constructParam = AudioSessionConfig(
            AudioSessionType.SAMI,
            modalType = AudiModalType.AUDIO,
            userID = FlowSdk.getDependencies().accountProvider.userId,
            deviceId = param.commonConfig.did,
            appVersion = param.commonConfig.appVersion,
            localCallId = param.callId,
            conversationId = param.conversationId,
            botId = param.ttsConfig.botId,
            extra = param.buildParams(traceSpan, enabled)
        )
        // The cast expects an AudioSessionController. Any other type throws ClassCastException
        // here, before tracedAbility is assigned.
        val factory = AudioSessionFactory.getAudioService().createSession(constructParam)
        tracedAbility = TracedRealtimeAbility(
            tracer = tracer,
            param = param,
            ability = factory as AudioSessionController
        )
    }

    override fun getAbility(): AudioSessionController? {
        return tracedAbility
    }

    override fun getInputFilter() = FrameFilters.getIdentity()

    override fun getOutputFilter() = FrameFilters.getIdentity()

    /**
     * Copies only enabled, so the new session has no ability until its own start.
     */
    override fun create(): CallSession = DefaultCallSession(enabled)

    override val isReady: Boolean
        get() = false
}
