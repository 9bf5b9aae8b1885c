/*
 * Sets up the engine's internal microphone capture with a record-side audio processor. configure
 * stores the caller's preProcessor as frameFilter, sets the async flag on captureProcessor,
 * installs captureProcessor as the manager's recordProcessor, enables the record processor in the
 * configured format, and applies the echo-cancellation option, the GAMESTREAMING scenario and,
 * when FlowEnvironment is enabled, audio dumping. captureProcessor reads frameFilter on every
 * frame, so changing the filter needs no new processor. cleanUp detaches and disables the
 * processor, turns dumping off, sets echo cancellation to 0 and clears the filter.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.rtcsdk.engine.AudioCaptureConfig
import com.valreria.im.internal.rtcsdk.impl.ChainedAudioFrameProcessor
import com.valreria.im.internal.rtcsdk.impl.FlowRtcAudioCaptureProcessor
import com.valreria.im.internal.util.toAudioChannel
import com.valreria.im.internal.util.toSampleRate
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameTransformer
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioFormat
import com.ss.bytertc.engine.data.AudioProcessorMethod
import com.ss.bytertc.engine.data.AudioSourceType
import com.ss.bytertc.engine.type.AudioScenarioType
import org.json.JSONObject

class InternalCaptureInitializer(
    private val rtcEngine: RTCEngine,
    private val audioFrameProcessorMgr: ChainedAudioFrameProcessor
) : CaptureInitializer() {

    companion object {
        private const val TAG = "CaptureConfigInitialize"
    }

    /**
     * Created once per initializer. Each transform reads frameFilter at call time, and with no
     * filter the frame passes through unchanged.
     */
    val captureProcessor = FlowRtcAudioCaptureProcessor(object : FrameTransformer {
        override fun transform(frame: Frame): Frame {
            return frameFilter?.transform(frame) ?: frame
        }

        override suspend fun transformSuspend(frame: Frame): Frame {
            return frameFilter?.transformSuspend(frame) ?: frame
        }
    })

    /**
     * Public and mutable; null means pass-through for both the blocking and the suspending
     * transform.
     */
    var frameFilter: FrameTransformer? = null
    override fun getSourceType(): AudioSourceType {
        return AudioSourceType.AUDIO_SOURCE_TYPE_INTERNAL
    }

    override fun configure(config: AudioCaptureConfig) {
        FlowLinkLogger.i(TAG, "[initialize] internal capture start, hash: ${hashCode()}")
        this.frameFilter = config.preProcessor
        // The async flag comes from the config on every configure call.
        captureProcessor.setAsyncProcess(config.asyncPreProcess)

        // The processor is placed on the manager before the engine's record processor is enabled.
        audioFrameProcessorMgr.recordProcessor = captureProcessor

        rtcEngine.enableAudioProcessor(
            AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD,
            AudioFormat(config.sampleRate.toSampleRate(), config.channel.toAudioChannel())
        )
        // The option is written both ways, 1 when enableRtcAec is true and 0 otherwise, so a value
        // from an earlier configure does not carry over.
        if (config.enableRtcAec) {
            rtcEngine.setRuntimeParameters(JSONObject("{\"rtc.aec_option\":1}"))
        } else {
            rtcEngine.setRuntimeParameters(JSONObject("{\"rtc.aec_option\":0}"))
        }
        rtcEngine.setAudioScenario(
            AudioScenarioType.GAMESTREAMING
        )

        // Dumping is switched on only when FlowEnvironment reports enabled, and cleanUp turns it
        // off under the same check.
        if (FlowEnvironment.isEnabled()) {
            val param = JSONObject("{\"rtc.audio_dump\":{\"enable\":true,\"mode\":\"all\"}}")
            rtcEngine.setRuntimeParameters(param)
        }
        FlowLinkLogger.i(TAG, "[initialize] internal capture end, hash: ${hashCode()}")
    }

    override fun cleanUp() {
        FlowLinkLogger.i(TAG, "[cleanUp] internal capture start, hash: ${hashCode()}")
        audioFrameProcessorMgr.recordProcessor = null
        rtcEngine.disableAudioProcessor(AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD)
        if (FlowEnvironment.isEnabled()) {
            val p = JSONObject("{\"rtc.audio_dump\":{\"enable\":false,\"mode\":\"all\"}}")
            rtcEngine.setRuntimeParameters(p)
        }
        // Echo cancellation is reset to 0 whatever the config had set.
        rtcEngine.setRuntimeParameters(JSONObject("{\"rtc.aec_option\":0}"))

        this.frameFilter = null
        FlowLinkLogger.i(TAG, "[cleanUp] internal capture end, hash: ${hashCode()}")
    }

}
