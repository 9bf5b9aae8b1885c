/*
 * Internal-render playback that uses a FlowRtcAudioPlayProcessorV2 as the remote-user processor.
 * It keeps the parent's start and stop sequence, then on start applies maxDelayQueueSize as the
 * processor's startup frame threshold, and on stop resets the processor.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig
import com.valreria.im.internal.rtcsdk.impl.ChainedAudioFrameProcessor
import com.valreria.im.internal.rtcsdk.impl.FlowRtcAudioPlayProcessorV2
import com.valreria.im.internal.rtcsdk.impl.StoppableAudioProcessor
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioRenderType

class ProcessorPlayInitializer(
    rtcEngine: RTCEngine,
    audioFrameProcessorMgr: ChainedAudioFrameProcessor
) : InternalPlayInitializer(rtcEngine, audioFrameProcessorMgr) {

    val renderProcessor: FlowRtcAudioPlayProcessorV2 = FlowRtcAudioPlayProcessorV2()

    override fun getProcessor(): StoppableAudioProcessor {
        return renderProcessor
    }

    override fun matchesRenderType(config: AudioPlayConfig): Boolean {
        return config.renderType == AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL
    }

    override fun startProcessor(config: AudioPlayConfig) {
        super.startProcessor(config)
        // A null or negative value leaves the threshold as it was; for example, -1 keeps the
        // current threshold, while 0 sets it to 0.
        if (config.maxDelayQueueSize != null && config.maxDelayQueueSize >= 0) {
            renderProcessor.startupFrameThreshold = config.maxDelayQueueSize
        }
    }

    override fun stopProcessor() {
        super.stopProcessor()
        // Reset runs after the parent has detached the processor and disabled the engine's
        // remote-user processor.
        renderProcessor.reset()
    }
}
