/*
 * Filters and delays remote audio frames passed in by the RTC engine's remote-user audio callback,
 * using a three-state machine (IDLE, PAUSE, WORKING) plus flags for pending start, pending stop
 * and active receiving. Each callback reads the silent marker from the frame's extra info. It then
 * clears the frame, stores a copy of it in a FIFO cache, or overwrites it in place with the oldest
 * cached frame. Non-silent audio can also be passed through an attached FrameProcessor.
 * stop(isImmediate) either drops the cache at once or sets pendingStop, so that WORKING drains the
 * cache before returning to IDLE, and state changes are reported to an AudioIo listener through
 * setPlaying and setCapturing.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.audio.proto.json.toJson
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.rtcsdk.engine.AudioIo
import com.valreria.im.internal.util.SilentFrameResult
import com.valreria.im.internal.util.clearBuffer
import com.valreria.im.internal.util.copyBuffer
import com.valreria.im.internal.util.parseSilentFrame
import com.valreria.im.internal.util.readBytesLimited
import com.valreria.im.internal.util.writeBytes
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameProcessor
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.utils.IAudioFrame
import java.util.concurrent.LinkedBlockingQueue

/**
 * Only onProcessRemoteUserAudioFrame and stop(isImmediate) are overridden here; the no-argument
 * stop() called when the silence threshold is reached is inherited.
 */
class RtcAudioPlayProcessor : StoppableAudioProcessor() {

    // 帧处理器的内部状态
    private var processState = FrameProcessState.IDLE
    // 待播放音频数据帧缓存队列
    private val frameCache = LinkedBlockingQueue<AudioCacheFrame>()

    /**
     * Optional per-frame transform; when null, cached frames play unmodified and frames on the
     * direct path are left as they are.
     */
    private var audioProcessor: FrameProcessor? = null

    // 产品逻辑标志：等待首个非静音帧后开始接收
    private var isPendingStart = false
    // 产品逻辑标志：缓存数据播放完毕后停止
    private var pendingStop = false
    // 产品逻辑标志：是否接收到真实数据
    private var inReceiveFrame = false
    // 产品逻辑计数：收到 silent=1 的帧数
    private var silentFrameCount = 0
    // 产品逻辑计数：停止播放 silent=1 的帧数
    private val silentThreshold = 50

    // 缓存上一次 audioExtra，避免每帧 proto→json
    private var cachedExtra: AudioExtraCache? = null

    /**
     * Every call on it is null-safe, so with no listener set, state changes go unreported.
     */
    private var playbackListener: AudioIo? = null

    /**
     * Always returns 0 and changes the frame only in place. In IDLE, non-silent frames are cleared
     * and silent ones pass through untouched; PAUSE and WORKING hand off to their handlers.
     */
    override fun onProcessRemoteUserAudioFrame(key: RemoteStreamKey?, frame: IAudioFrame?): Int {
        if (frame == null) return 0

        val result = frame.extraInfo.parseSilentFrame(frame.extraInfoSize())
        when (processState) {
            FrameProcessState.IDLE -> {
                if (!result.isSilent) {
                    discardFrame(frame)
                }
            }
            FrameProcessState.PAUSE -> handlePausedFrame(frame, result)
            FrameProcessState.WORKING -> processWorkingFrame(frame, result)
        }
        return 0
    }

    /**
     * Order matters. The counter is updated first so the stop check sees this frame. A pending
     * start swallows leading silent frames, and a pending stop finishes only once the cache is
     * empty and a silent frame arrives. While receiving with an empty cache, the frame is
     * processed in place rather than queued; otherwise the cache plays one frame.
     */
    private fun processWorkingFrame(frame: IAudioFrame, result: SilentFrameResult) {
        updateSilentCounter(result)
        if (consumeRealStart(result)) return
        if (consumeRealStop(result)) return
        if (tryFlushAndStop(result, frame)) return
        handleCachePlay(result, frame)
        // Reached when receiving has ended (a silent frame arrived in PAUSE) and the last cached
        // frame was just played out, so the processor falls back to IDLE.
        if (!inReceiveFrame && frameCache.isEmpty() && processState != FrameProcessState.IDLE) {
            setProcessState(FrameProcessState.IDLE)
            playbackListener?.setPlaying(true)
        }
    }

    /**
     * Counts consecutive silent frames, capped at 100. For example, 50 silent frames in a row
     * reach silentThreshold, and a single non-silent frame resets the count to 0.
     */
    private fun updateSilentCounter(result: SilentFrameResult) {
        if (result.isSilent) {
            if (silentFrameCount < 100) silentFrameCount++
        } else {
            silentFrameCount = 0
        }
    }

    private fun handleCachePlay(result: SilentFrameResult, frame: IAudioFrame) {
        if (result.isSilent) {
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "[handleCachePlay] enqueue audio frame silent",
            )
        }
        // While receiving, the current frame is queued and then the head is polled, so the queue
        // length stays the same and acts as a fixed delay. When not receiving, the queue shrinks
        // by one per callback, and an empty poll clears the frame to silence.
        if (inReceiveFrame) {
            cacheFrame(frame)
        }

        when (val cachedFrame = frameCache.poll()) {
            null -> discardFrame(frame)
            else -> playCachedFrame(frame, cachedFrame)
        }
    }

    /**
     * When receiving with nothing buffered, no delay is needed, so the frame is processed in place
     * and the silence counter may trigger stop().
     */
    private fun tryFlushAndStop(result: SilentFrameResult, frame: IAudioFrame): Boolean {
        if (inReceiveFrame && frameCache.isEmpty()) {
            processAudioFrame(result, frame)
            tryStopPlayback()
            return true
        }
        return false
    }

    /**
     * Silent frames and a missing processor leave the buffer as is; the buffer is rewritten only
     * when the processed bytes differ from the original.
     */
    private fun processAudioFrame(result: SilentFrameResult, frame: IAudioFrame) {
        audioProcessor?.let { processor ->
            if (!result.isSilent) {
                val originData = frame.dataBuffer.readBytesLimited(frame.data_size())
                val extraInfo = resolveExtraString(result)
                val processedFrame = processor.process(
                    Frame(
                        content = originData,
                        extra = extraInfo,
                        type = StreamType2.Audio(
                            sampleRate = frame.sample_rate().value(),
                            channel = frame.channel().value()
                        ),
                        silent = false
                    )
                )
                if(!originData.contentEquals(processedFrame.content)) {
                    frame.dataBuffer.writeBytes(processedFrame.content)
                }
            }
        }
    }

    /**
     * Memoises the JSON form of the last audioExtra by equality; a null audioExtra always yields
     * null and replaces the cache entry.
     */
    private fun resolveExtraString(result: SilentFrameResult): String? {
        val ae = result.audioExtra
        val cached = cachedExtra
        return if (ae != null && ae == cached?.audioExtra) {
            cached?.extra
        } else {
            val json = ae?.let { it.toJson() }
            cachedExtra = AudioExtraCache(ae, json)
            json
        }
    }

    private fun consumeRealStop(result: SilentFrameResult): Boolean {
        if (pendingStop && frameCache.isEmpty() && result.isSilent) {
            pendingStop = false
            // Clearing inReceiveFrame stops later callbacks from queuing more frames.
            inReceiveFrame = false
            setProcessState(FrameProcessState.IDLE)
            playbackListener?.setPlaying(true)
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "[consumeRealStop] pending data finished",
            )
            return true
        }
        return false
    }

    /**
     * Leading silent frames return true and are left untouched until the first non-silent frame
     * arrives. That frame switches on receiving, reports capturing, and then continues through
     * processWorkingFrame.
     */
    private fun consumeRealStart(result: SilentFrameResult): Boolean {
        if (isPendingStart) {
            if (result.isSilent) return true
            isPendingStart = false
            inReceiveFrame = true
            playbackListener?.setCapturing(true)
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "[consumeRealStart] isPendingStart -> inReceiveFrame",
            )
        }
        return false
    }

    private fun tryStopPlayback(): Boolean {
        // Not applied while a start is still pending; the 50th consecutive silent frame calls the
        // inherited stop().
        if (!isPendingStart && silentFrameCount >= silentThreshold) {
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "[workingProcessStrategy] continuous silent counter >= $silentThreshold, try stop",
            )
            stop()
            return true
        }
        return false
    }

    /**
     * While receiving, frames are queued rather than played, because cacheFrame clears the live
     * buffer. The first silent frame is still queued but ends receiving, so later PAUSE frames are
     * only cleared.
     */
    private fun handlePausedFrame(frame: IAudioFrame, result: SilentFrameResult) {
        if (inReceiveFrame) {
            cacheFrame(frame)
            if (result.isSilent) {
                inReceiveFrame = false
            }
        } else {
            discardFrame(frame)
        }
    }

    private fun cacheFrame(frame: IAudioFrame) {
        frame.dataBuffer?.let {
            // Bytes and extra info are copied first because discardFrame clears the live buffer
            // right after; if readBytesLimited yields null, the frame is neither queued nor
            // cleared.
            val data = it.readBytesLimited(frame.data_size());
            if (data != null) {
                val extra = frame.extraInfo?.let { info -> info.copyBuffer() }
                discardFrame(frame)
                frameCache.put(
                    AudioCacheFrame(
                        bufferArray = data,
                        extra = extra,
                        extraSize = frame.extraInfoSize()
                    )
                )
            }
        }
    }

    private fun discardFrame(frame: IAudioFrame) {
        frame.dataBuffer.clearBuffer()
    }

    /**
     * The silent state is re-parsed from the cached extra, not the live frame, and only non-silent
     * cached audio goes through the processor. Sample rate and channel come from the live frame.
     * Both the buffer and extraInfo are replaced, so the frame carries the cached frame's marker.
     */
    private fun playCachedFrame(frame: IAudioFrame, cachedFrame: AudioCacheFrame) {
        val payload = audioProcessor?.let { processor ->
            val result = cachedFrame.extra.parseSilentFrame(cachedFrame.extraSize)
            val extraInfo = resolveExtraString(result)
            val processedFrame = Frame(
                content = cachedFrame.bufferArray,
                extra = extraInfo,
                type = StreamType2.Audio(
                    sampleRate = frame.sample_rate().value(),
                    channel = frame.channel().value()
                ),
                silent = result.isSilent
            )
            if (!result.isSilent) {
                processor.process(processedFrame).content
            } else {
                processedFrame.content
            }
        } ?: cachedFrame.bufferArray

        frame.dataBuffer.writeBytes(payload)
        frame.extraInfo = cachedFrame.extra
    }

    /**
     * Logs and assigns only on a real change, so repeated requests for the same state produce no
     * log.
     */
    private fun setProcessState(newState: FrameProcessState) {
        if (processState != newState) {
            FlowLinkLogger.logInfo(TAG, "FrameProcessState change from $processState to $newState")
            processState = newState
        }
    }

    companion object {
        private const val TAG = "FlowRTCAudioPlayProcessor"
    }

    /**
     * Three cases. An immediate stop outside IDLE drops the cache and goes IDLE at once. A stop
     * while already IDLE only clears the cache. Otherwise a smooth stop sets pendingStop and lets
     * processWorkingFrame drain the cache, with consumeRealStop finishing the move to IDLE.
     */
    override fun stop(isImmediate: Boolean) {
        if (isImmediate && processState != FrameProcessState.IDLE) {
            setProcessState(FrameProcessState.IDLE)
            frameCache.clear()
            playbackListener?.setPlaying(true)
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "stop play immediate",
            )
        } else if (processState == FrameProcessState.IDLE) {
            frameCache.clear()
            FlowLinkLogger.logInfo(
                tag = TAG,
                content = "already stop play, skip",
            )
        } else {
            // 平滑停止：待缓存数据播放完毕后再停止
            playbackListener?.setPlaying(false)
            pendingStop = true
            cachedExtra = null // 重置 audioExtra 缓存

            // PAUSE only queues frames, so without this switch the cache would never be played
            // out.
            if (processState == FrameProcessState.PAUSE) {
                setProcessState(FrameProcessState.WORKING)
            }
        }
    }
}
