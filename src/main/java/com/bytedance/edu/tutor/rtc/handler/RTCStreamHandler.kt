/*
 * Buffers the data streams the RTC service produces, with one shared flow each for text, subtitle
 * messages, subtitle streams, upload data, audio bytes, volume, speaking level and network
 * quality. Producers call the emit methods, which skip null input and use tryEmit. Consumers
 * collect the read-only SharedFlow properties. resetFlows clears what new collectors would be
 * replayed.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.rtc.interfaces.RTCNetworkQuality
import com.bytedance.edu.tutor.rtc.interfaces.RTCStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.SubtitleStream
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UploadDataMsg
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 分发 RTC 的文本、字幕、二进制数据、音量及网络质量等数据流
 */
class RTCStreamHandler(private val rtcService: TutorRtcServiceImpl) : RTCEventListener,
    RTCStreamProvider {
    /**
     * All flows share one policy: up to the 20 latest values are replayed to each new collector.
     * DROP_OLDEST with 50 extra slots makes tryEmit always succeed without suspending, discarding
     * the oldest buffered value when a slow collector lags. For example, after 25 texts, a
     * collector that starts then sees texts 6 through 25.
     */
    private val textFlow = MutableSharedFlow<String>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val uploadDataFlow = MutableSharedFlow<UploadDataMsg>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val subtitleFlow = MutableSharedFlow<SubtitleMsg>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val subtitleStreamFlow = MutableSharedFlow<SubtitleStream>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val audioDataFlow: MutableSharedFlow<ByteArray> =
        MutableSharedFlow(
            replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    private val volumeFlow = MutableSharedFlow<Int>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val speakingFlow = MutableSharedFlow<Int>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val networkQualityFlow = MutableSharedFlow<RTCNetworkQuality>(
        replay = 20, extraBufferCapacity = 50, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun register() {
        onAttached()
    }

    /**
     * Null input is skipped rather than emitted, since the flows carry non-null types; the other
     * nullable emit methods work the same way.
     */
    fun emitText(text: String?) {
        text?.let { textFlow.tryEmit(it) }
    }

    override val subtitleText: SharedFlow<String>
        get() = textFlow

    fun emitUploadData(msg: UploadDataMsg?) {
        msg?.let { uploadDataFlow.tryEmit(it) }
    }

    fun emitSubtitle(msg: SubtitleMsg?) {
        msg?.let { subtitleFlow.tryEmit(it) }
    }

    override val subtitles: SharedFlow<SubtitleMsg>
        get() = subtitleFlow


    fun emitSubtitleStream(stream: SubtitleStream?) {
        stream?.let { subtitleStreamFlow.tryEmit(it) }
    }

    override val subtitleStreams: SharedFlow<SubtitleStream>
        get() = subtitleStreamFlow

    fun emitAudioData(bs: ByteArray?) {
        bs?.let { audioDataFlow.tryEmit(it) }
    }

    override val audioData: SharedFlow<ByteArray>
        get() = audioDataFlow

    /**
     * Volume, speaking and network quality values are emitted as given, with no null check or
     * filtering.
     */
    fun emitVolume(volume: Int) {
        volumeFlow.tryEmit(volume)
    }

    fun emitSpeaking(speaking: Int) {
        speakingFlow.tryEmit(speaking)
    }

    fun emitNetworkQuality(networkQuality: RTCNetworkQuality) {
        networkQualityFlow.tryEmit(networkQuality)
    }

    override val networkQuality: SharedFlow<RTCNetworkQuality>
        get() = networkQualityFlow

    /**
     * Clears only the replay caches, so new collectors start empty while existing collectors keep
     * running. Audio data and network quality keep their last 20 values for new collectors.
     */
    fun resetFlows() {
        textFlow.resetReplayCache()
        uploadDataFlow.resetReplayCache()
        subtitleFlow.resetReplayCache()
        subtitleStreamFlow.resetReplayCache()
        volumeFlow.resetReplayCache()
        speakingFlow.resetReplayCache()
    }
}
