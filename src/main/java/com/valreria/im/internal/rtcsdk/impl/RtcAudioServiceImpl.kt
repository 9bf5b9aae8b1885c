/*
 * Configures the RTC engine's audio render and source paths and pushes externally produced audio
 * frames into it. addExtra and addFrame first set the engine's render or source type. They then
 * either reconfigure the existing PlayInitializer or CaptureInitializer when its type still
 * matches, or clean it up and build a new one for the requested type. clearCache returns the
 * engine to external source and internal render, cleans up both initializers and releases the
 * render bridge, while attachObserver converts a FlowRtcAudioFrame, including its JSON extra, into
 * an engine AudioFrame.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.audio.proto.json.fromJson
import com.valreria.im.internal.audio.proto.vui.AudioExtraOuterClass
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.rtcsdk.engine.AudioCacheController
import com.valreria.im.internal.rtcsdk.engine.AudioCaptureConfig
import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig
import com.valreria.im.internal.rtcsdk.engine.FlowRtcAudioFrame
import com.valreria.im.internal.rtcsdk.impl.audio.CaptureInitializer
import com.valreria.im.internal.rtcsdk.impl.audio.ExternalCaptureInitializer
import com.valreria.im.internal.rtcsdk.impl.audio.ExternalPlayInitializer
import com.valreria.im.internal.rtcsdk.impl.audio.InternalCaptureInitializer
import com.valreria.im.internal.rtcsdk.impl.audio.PlayInitializer
import com.valreria.im.internal.rtcsdk.impl.audio.ProcessorPlayInitializer
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod
import com.ss.bytertc.engine.data.AudioRenderType
import com.ss.bytertc.engine.data.AudioSampleRate
import com.ss.bytertc.engine.data.AudioSourceType
import com.ss.bytertc.engine.utils.AudioFrame

class RtcAudioServiceImpl : AudioCacheController {
    /**
     * Guards the disableAudioFrameCallback call in clearCache and is reset to false there.
     */
    private var recordCallbackEnabled = false
    // Read on each use, so an engine created after a failed first try is still found
    private val rtcEngine: RTCEngine?
        get() = RtcEngineManager.getEngine()

    // Lazy init render provider
    private val renderProvider by lazy {
        // Created on first use by the lazy delegate and then kept for this object's lifetime,
        // including after release() in clearCache.
        RtcEngineManager.getEngineBridge()
    }

    // Lazy init audio frame processor
    private val sourceProvider by lazy {
        // The same lazy instance is handed to both ProcessorPlayInitializer and
        // InternalCaptureInitializer.
        RtcEngineManager.getAudioFrameProcessor()
    }

    private var renderer: PlayInitializer? = null
    private var capturer: CaptureInitializer? = null

    override fun addExtra(config: AudioPlayConfig) {
        FlowRtcSdk.logDebug(TAG, "[setPlayConfig] start register config($config)")

        val engine = rtcEngine ?: run {
            FlowLinkLogger.logError(TAG, "[setPlayConfig] rtcEngine is null, skip")
            return
        }

        // The engine render type is set before the renderer check, so it changes even when the
        // existing renderer is kept; a renderer whose matchesRenderType accepts the config is
        // initialized again instead of rebuilt.
        engine.setAudioRenderType(config.renderType)
        if (renderer?.matchesRenderType(config) == true) {
            renderer?.initialize(config)
        } else {
            renderer?.cleanUp()
            // Internal render uses the frame processor; every other render type gets the external
            // bridge.
            val newRenderer = when(config.renderType) {
                AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL -> ProcessorPlayInitializer(engine, sourceProvider)
                else -> ExternalPlayInitializer(engine, renderProvider)
            }
            renderer = newRenderer
            newRenderer.initialize(config)
        }
    }

    override fun addFrame(config: AudioCaptureConfig) {
        FlowRtcSdk.logDebug(TAG, "[setCaptureConfig] start register config($config)")

        val engine = rtcEngine ?: run {
            FlowLinkLogger.logError(TAG, "[setCaptureConfig] rtcEngine is null, skip")
            return
        }

        engine.setAudioSourceType(config.sourceType)
        // Reuse is decided by comparing source types; a mismatch, or no capturer yet, cleans up
        // any old one and builds a new one.
        if (capturer?.getSourceType() == config.sourceType) {
            capturer?.configure(config)
        } else {
            capturer?.cleanUp()
            val newCapturer = when(config.sourceType) {
                // Only internal source uses the frame processor; all other types get an
                // ExternalCaptureInitializer with no engine reference.
                AudioSourceType.AUDIO_SOURCE_TYPE_INTERNAL -> InternalCaptureInitializer(engine, sourceProvider)
                else -> ExternalCaptureInitializer()
            }
            capturer = newCapturer
            newCapturer.configure(config)
        }
    }

    /**
     * Each engine call is skipped when no engine exists, but both initializers are still cleaned
     * up and the bridge released.
     */
    override fun clearCache() {
        // reset audio_src&sink_type
        if (recordCallbackEnabled) {
            rtcEngine?.disableAudioFrameCallback(AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD)
        }
        rtcEngine?.setAudioSourceType(AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL)
        rtcEngine?.setAudioRenderType(AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL)

        renderer?.cleanUp()
        capturer?.cleanUp()
        renderProvider.release()
        recordCallbackEnabled = false
    }

    /**
     * 将音频帧推送到 RTC 引擎的外部音频源
     */
    override fun attachObserver(data: FlowRtcAudioFrame): Int {
        val sampleRate = AudioSampleRate.fromId(data.sampleRate)
        // The sample count passed to the engine comes from the sample rate, not from the buffer
        // length.
        val cnt = AudioUtils.getSamplesPer10Ms(sampleRate)
        val extra = data.extra
        // A null or blank extra becomes an empty byte array; otherwise the JSON is parsed into the
        // AudioExtra protobuf and serialized.
        val extraPb = if (!extra.isNullOrBlank()) {
            AudioExtraOuterClass.AudioExtra.newBuilder().fromJson(extra)
                .build().toByteArray()
        } else {
            ByteArray(0)
        }

        val audioFrame = AudioFrame(
            data.buffer,
            cnt,
            sampleRate,
            AudioChannel.fromId(data.channel),
            extraPb
        )

        // A missing engine is reported as -1, so callers see the same negative-code path as a
        // failed push.
        val ret = rtcEngine?.pushExternalAudioFrame(audioFrame) ?: -1
        if (ret < 0) {
            FlowRtcSdk.logError(TAG, "[sendAudioFrame] push audio frame failed, error code: $ret.")
        }
        return ret
    }

    companion object {
        private const val TAG = "FlowRTCAudioServiceImpl"
    }
}
