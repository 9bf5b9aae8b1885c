/*
 * Routes remote-user audio through an engine audio processor for internal rendering. initialize
 * calls startProcessor, which installs getProcessor() as the manager's remoteUserProcessor,
 * enables the engine's remote-user processor in the configured format and turns on audio dumping
 * when FlowEnvironment is enabled. cleanUp calls stopProcessor, which undoes those steps.
 * Subclasses change behaviour through getProcessor, startProcessor and stopProcessor; cleanUp
 * itself is final.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig
import com.valreria.im.internal.rtcsdk.impl.ChainedAudioFrameProcessor
import com.valreria.im.internal.rtcsdk.impl.RtcAudioPlayProcessor
import com.valreria.im.internal.rtcsdk.impl.StoppableAudioProcessor
import com.valreria.im.internal.util.toAudioChannel
import com.valreria.im.internal.util.toSampleRate
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioFormat
import com.ss.bytertc.engine.data.AudioProcessorMethod
import com.ss.bytertc.engine.data.AudioRenderType
import org.json.JSONObject

open class InternalPlayInitializer(
    private val rtcEngine: RTCEngine,
    private val audioFrameProcessorMgr: ChainedAudioFrameProcessor
) : PlayInitializer() {

    companion object {
        private const val TAG = "InternalPlayInitializer"
    }

    /**
     * Created once per initializer and reused across every start and stop.
     */
    private val defaultProcessor: StoppableAudioProcessor = RtcAudioPlayProcessor()

    /**
     * Override hook: startProcessor asks for the processor on each start, so a subclass can supply
     * its own.
     */
    open fun getProcessor(): StoppableAudioProcessor {
        return defaultProcessor
    }

    override fun initialize(config: AudioPlayConfig) {
        FlowLinkLogger.i(TAG, "[initialize] internal play start, hash: ${hashCode()}")
        this.startProcessor(config)
        FlowLinkLogger.i(TAG, "[initialize] internal play end, hash: ${hashCode()}")
    }

    /**
     * Final, so every subclass is torn down through stopProcessor with the same logging around it.
     */
    final override fun cleanUp() {
        FlowLinkLogger.i(TAG, "[cleanUp] internal play start, hash: ${hashCode()}")
        this.stopProcessor()
        FlowLinkLogger.i(TAG, "[cleanUp] internal play end, hash: ${hashCode()}")
    }

    override fun matchesRenderType(config: AudioPlayConfig): Boolean {
        return config.renderType == AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL
    }

    protected open fun startProcessor(config: AudioPlayConfig) {
        // The processor is attached to the manager before the engine's remote-user processor is
        // enabled.
        audioFrameProcessorMgr.remoteUserProcessor = getProcessor()

        rtcEngine.enableAudioProcessor(
            AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_REMOTE_USER,
            AudioFormat(config.sampleRate.toSampleRate(), config.channel.toAudioChannel())
        )
        if (FlowEnvironment.isEnabled()) {
            val p = JSONObject("{\"rtc.audio_dump\":{\"enable\":true,\"mode\":\"all\"}}")
            rtcEngine.setRuntimeParameters(p)
        }
    }


    protected open fun stopProcessor() {
        // The processor is detached, the engine processor disabled, and dumping switched off,
        // mirroring startProcessor's steps under the same FlowEnvironment check.
        audioFrameProcessorMgr.remoteUserProcessor = null

        rtcEngine.disableAudioProcessor(
            AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_REMOTE_USER
        )
        if (FlowEnvironment.isEnabled()) {
            val p = JSONObject("{\"rtc.audio_dump\":{\"enable\":false,\"mode\":\"all\"}}")
            rtcEngine.setRuntimeParameters(p)
        }
    }

}
