/*
 * Post-processes remote RTC playback audio through a filter on a background thread, sitting
 * between the engine's audio callback and playback. onProcessRemoteUserAudioFrame copies each
 * incoming frame into inputQueue. ProcessingRunnable takes frames from that queue and, depending
 * on frameProcessState and each frame's silent marker, builds filtered frames into
 * productionQueue. The callback then polls productionQueue and writes a processed frame back into
 * the engine's buffer. Start and stop are deferred through pendingStart and pendingStop, which are
 * only resolved on the processing thread when a non-silent or silent frame arrives. The volatile
 * flags are how the two threads coordinate.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.audio.proto.json.toJson
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.rtcsdk.engine.AudioIo
import com.valreria.im.internal.util.SilentFrameResult
import com.valreria.im.internal.util.clearBuffer
import com.valreria.im.internal.util.copyBuffer
import com.valreria.im.internal.util.encodeAudioExtra
import com.valreria.im.internal.util.parseSilentFrame
import com.valreria.im.internal.util.readBytesLimited
import com.valreria.im.internal.util.toByteArray
import com.valreria.im.internal.util.writeBytes
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameProcessor
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.utils.IAudioFrame
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The engine callback thread and the single processing thread started in init both read and write
 * this state; frames flow from the callback to inputQueue, then to productionQueue, then back to
 * the callback.
 */
class FlowRtcAudioPlayProcessorV2 : StoppableAudioProcessor() {

    /**
     * True only between a resolved pendingStart and a resolved stop; while false, WORKING frames
     * are built but never queued for output.
     */
    @Volatile
    var playing: Boolean = false

    private var isSilent = false

    /**
     * Counts callbacks after playback began in which output was silenced; reset to 0 each time a
     * pending start resolves.
     */
    @Volatile
    var startupFrameCount: Int = 0

    /**
     * Set only by reset; once true, the callback stops feeding inputQueue.
     */
    @Volatile
    private var sleepThread: Boolean = false
        set(value) {
            if (field != value) {
                FlowLinkLogger.logInfo(TAG, "sleepThread change from $field to $value")
                field = value
            }
        }

    /**
     * Cleared by the processing thread on the first non-silent WORKING frame; until then silent
     * frames are dropped there.
     */
    @Volatile
    var pendingStart: Boolean = false

    /**
     * Resolved only by a silent WORKING frame that arrives while productionQueue is empty, so
     * queued audio drains before playback ends.
     */
    @Volatile
    var pendingStop: Boolean = false

    /**
     * Selects both the processing thread's handler and whether the callback plays processed frames
     * or silence.
     */
    @Volatile
    var frameProcessState: FrameProcessState = FrameProcessState.IDLE
        set(newState) {
            // 只在存在变化时打印日志
            if (field != newState) {
                FlowLinkLogger.logInfo(
                    TAG,
                    "FrameProcessState change from $field to $newState, input size: ${inputQueue.size}, production size: ${productionQueue.size}"
                )
                field = newState
            }
        }

    /**
     * Cleared whenever a pending start resolves, so it must be set again after each start to take
     * effect.
     */
    @Volatile
    var autoStopBySilentFrame: Boolean = false
        set(value) {
            if (field != value) {
                // 仅在值发生变化时输出一次低频日志，避免刷日志
                FlowLinkLogger.logInfo(TAG, "enableAutoStopBySilentFrame change from $field to $value")
                field = value
            }
        }

    /**
     * With autoStopBySilentFrame on, the 50th consecutive silent WORKING frame calls stop(); any
     * non-silent frame resets silentFrameCount to 0.
     */
    val silentFrameLimit: Int = 50
    var silentFrameCount: Int = 0

    var playListener: AudioIo? = null
    var frameFilter: FrameProcessor? = null

    /**
     * Holds the last audioExtra together with its JSON so that repeated equal extras are not
     * serialized again; stop clears it.
     */
    private var cachedExtra: AudioExtraCache? = null

    /**
     * Output unit of the processing thread: the frame to play plus the extra buffer that replaces
     * the engine frame's extra info.
     */
    private data class ProcessedAudioFrame(
        val frame: Frame,
        val extra: ByteBuffer?
    )

    /**
     * -1 means not yet known; both values are taken from the first non-null frame and are never
     * updated afterwards.
     */
    var sampleRate: Int = -1
        private set
    var channelCount: Int = -1
        private set

    private val inputQueue: LinkedBlockingQueue<AudioCacheFrame> =
        LinkedBlockingQueue()
    /**
     * Filled only by the processing thread and drained only by the callback's timed poll.
     */
    private val productionQueue: LinkedBlockingQueue<ProcessedAudioFrame> =
        LinkedBlockingQueue()

    /**
     * Number of callbacks that output silence after playback begins; productionQueue is not polled
     * during them, so frames produced in the meantime stay queued for later callbacks.
     */
    var startupFrameThreshold = 2
    /**
     * The callback may block this long, in milliseconds, waiting for a processed frame.
     */
    private val pollTimeoutMs = 8L

    private val processingThread: Thread

    private inner class ProcessingRunnable : Runnable {
        override fun run() {
            FlowLinkLogger.logInfo(TAG, "Processing thread start loop")
            // take() blocks until a frame arrives; an interrupt from reset wakes it with
            // InterruptedException.
            while (!Thread.interrupted()) {
                try {
                    val cacheFrame = inputQueue.take()
                    when (frameProcessState) {
                        FrameProcessState.IDLE -> handleIdleFrame()
                        FrameProcessState.WORKING -> handleWorkingFrame(cacheFrame)
                        FrameProcessState.PAUSE -> handlePauseFrame(cacheFrame)
                        else -> {}
                    }
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag that the exception cleared before leaving the
                    // loop.
                    Thread.currentThread().interrupt()
                    break
                }
            }
            FlowLinkLogger.logInfo(TAG, "Processing thread stopped unexpectedly")
        }

        private fun handleIdleFrame() {
            // Frames taken while idle are dropped.
        }

        private fun handleWorkingFrame(cacheFrame: AudioCacheFrame) {
            // Silent counting happens before the pendingStart and pendingStop checks, so the
            // counter keeps advancing even for frames that are dropped.
            val silentResult = cacheFrame.extra.parseSilentFrame(cacheFrame.extraSize)
            // 只在静音状态变化时打印日志，避免刷日志
            if (isSilent != silentResult.isSilent) {
                isSilent = silentResult.isSilent
                FlowLinkLogger.logInfo(TAG, "silentCheck: ${silentResult.isSilent}, extra: ${cacheFrame.extra}")
            }
            if (silentResult.isSilent) {
                silentFrameCount++
            } else {
                silentFrameCount = 0
            }

            // A frame that returns here is dropped, so leading silence is never queued for
            // playback.
            if (pendingStart) {
                if (silentResult.isSilent) {
                    // If the user is waiting for playback to start but we receive a silent frame, skip it
                    FlowLinkLogger.logInfo(TAG, "Waiting for non-silent frame to start playback")
                    return
                } else {
                    // Ok, reset the startup state
                    pendingStart = false
                    playing = true
                    startupFrameCount = 0
                    autoStopBySilentFrame = false
                    playListener?.setCapturing(true)
                    FlowLinkLogger.logInfo(TAG, "Real start playback")
                }
            }
            // A silent frame that arrives while productionQueue still holds frames is also
            // dropped; a later silent frame must retry the stop.
            if (pendingStop && silentResult.isSilent) {
                // Only allow stop playback when we have a silent frame.
                if (productionQueue.isNotEmpty()) {
                    // Please wait for the processing to FINISH
                    FlowLinkLogger.logInfo(TAG, "Waiting for production queue to be empty")
                    return
                }
                pendingStop = false
                playing = false
                frameProcessState = FrameProcessState.IDLE
                playListener?.setPlaying(true)
                FlowLinkLogger.logInfo(TAG, "Real stop playback")
            }

            // This runs even right after a stop resolves, but the frame is then discarded because
            // playing is now false.
            val processed = buildProcessedFrame(cacheFrame, silentResult)
            if (playing) {
                productionQueue.put(processed)
            }
            val audioExtra = silentResult.audioExtra
            // A status of 1 in the extra ends playback regardless of autoStopBySilentFrame.
            if (audioExtra?.hasStatus() == true && audioExtra.status == 1) {
                // server stop
                FlowLinkLogger.logInfo(TAG, "audio extra status = 1 detected, stopping playback")
                stop()
            } else if (autoStopBySilentFrame) {
                if (silentFrameCount >= silentFrameLimit) {
                    // client stop
                    FlowLinkLogger.logInfo(
                        TAG,
                        "Continuous silent frames detected, stopping playback, continuous silent counter: $silentFrameCount"
                    )
                    stop()
                }
            }
        }

        /**
         * PAUSE keeps queuing non-silent frames even when playing is false; a silent frame only
         * marks playing false and leaves the state as PAUSE.
         */
        private fun handlePauseFrame(cacheFrame: AudioCacheFrame) {
            val silentCheck = cacheFrame.extra.parseSilentFrame(cacheFrame.extraSize)
            if (!silentCheck.isSilent) {
                val processed = buildProcessedFrame(cacheFrame, silentCheck)
                productionQueue.put(processed)
            } else {
                playing = false
            }
        }

        /**
         * With a filter, a silent frame keeps its original content but its extra is rebuilt from
         * the JSON string through encodeAudioExtra; without a filter, the copied raw extra buffer
         * is reused unchanged.
         */
        private fun buildProcessedFrame(
            cacheFrame: AudioCacheFrame,
            silentCheck: SilentFrameResult
        ): ProcessedAudioFrame {
            val frameFilter = frameFilter
            val extra = resolveExtraString(silentCheck)
            if (frameFilter != null) {
                var f = Frame(
                    cacheFrame.bufferArray,
                    extra,
                    StreamType2.Audio(sampleRate, channelCount),
                    silent = silentCheck.isSilent
                )
                if (!silentCheck.isSilent) {
                    // 静音的情况下，肯定不动
                    f = frameFilter.process(f)
                }

                // The filter may change the extra string, so the buffer is encoded from the
                // filtered frame rather than from the input.
                val extraBuffer = f.extra?.let { encodeAudioExtra(it) }
                return ProcessedAudioFrame(f, extraBuffer)
            }
            return ProcessedAudioFrame(
                Frame(
                    cacheFrame.bufferArray,
                    extra,
                    StreamType2.Audio(sampleRate, channelCount),
                    silent = silentCheck.isSilent
                ),
                cacheFrame.extra
            )
        }
    }

    private val traceEnabled: Boolean = FlowEnvironment.isEnabled()

    init {
        // The thread starts during construction and runs until reset interrupts it; later reset
        // calls cannot restart it.
        processingThread = Thread(ProcessingRunnable(), "AudioFrameProcessingThread").apply {
            start()
        }
    }

    /**
     * Always returns 0; the frame is changed in place through its data buffer and extra info.
     */
    override fun onProcessRemoteUserAudioFrame(
        remoteStreamKey: RemoteStreamKey?,
        audioFrame: IAudioFrame?
    ): Int {
        if (audioFrame == null) {
            return 0
        }
        // Format is captured here, on the callback thread, and read by the processing thread to
        // build StreamType2.Audio.
        if (sampleRate == -1 || channelCount == -1) {
            sampleRate = audioFrame.sample_rate().value()
            channelCount = audioFrame.channel().value()
        }

        // Frames are copied into inputQueue in every state; in IDLE the processing thread discards
        // them.
        if (!sleepThread) {
            val buffer = audioFrame.getDataBuffer() ?: return 0
            // If the buffer or its limited read is missing, the frame is neither queued nor passed
            // to the output trace.
            val data = buffer.readBytesLimited(audioFrame.data_size()) ?: return 0
            val extra = audioFrame.getExtraInfo()?.copyBuffer()
            val cacheFrame =
                AudioCacheFrame(data, extra, audioFrame.extraInfoSize())
            inputQueue.put(cacheFrame)
        }

        // In IDLE or PAUSE the engine gets a cleared buffer, so nothing is heard while processed
        // frames may still build up.
        if (frameProcessState != FrameProcessState.WORKING) {
            // 只有工作状态下，才处理音频帧
            // 否则，丢弃音频帧，直接走播放
            skipFrame(audioFrame)
            notifyOutputFrame(audioFrame)
            return 0
        }

        // 启动阶段的处理
        if (playing && startupFrameCount < startupFrameThreshold) {
            skipFrame(audioFrame)
            startupFrameCount++
            notifyOutputFrame(audioFrame)
            return 0
        }

        // A null result after 8 ms leaves the engine buffer holding the frame exactly as received.
        val processed = productionQueue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS)
        if (processed != null) {
            playListener?.onAudioFrame(processed.frame)
            val buffer = audioFrame.getDataBuffer()
            // The processed content replaces the engine's samples, and the extra info is replaced
            // as well, even when it is null.
            buffer.writeBytes(processed.frame.content)
            audioFrame.setExtraInfo(processed.extra)
        } else {
            // 没数据，等待下一轮的轮询
            notifyInputFrame(audioFrame)
        }
        notifyOutputFrame(audioFrame)
        return 0
    }

    /**
     * Both trace hooks copy the whole buffer into a byte array, so they only run when
     * FlowEnvironment enabled tracing at construction.
     */
    private fun notifyInputFrame(audioFrame: IAudioFrame) {
        if (traceEnabled) {
            playListener?.pushPcm(audioFrame.getDataBuffer().toByteArray())
        }
    }

    private fun notifyOutputFrame(audioFrame: IAudioFrame) {
        if (traceEnabled) {
            playListener?.playPcm(audioFrame.getDataBuffer().toByteArray())
        }
    }

    /**
     * Clears the engine's data buffer so that this callback plays no remote audio.
     */
    private fun skipFrame(audioFrame: IAudioFrame) {
        val buffer = audioFrame.getDataBuffer()
        buffer.clearBuffer()
    }

    /**
     * For example, when two frames in a row carry equal audioExtra values, the second returns the
     * cached JSON without calling toJson; a null audioExtra always gives null and is cached as
     * such.
     */
    fun resolveExtraString(silentResult: SilentFrameResult): String? {
        val cacheExtra = cachedExtra
        val extra = if (silentResult.audioExtra == null ||
            silentResult.audioExtra != cacheExtra?.audioExtra) {
            silentResult.audioExtra?.toJson()
        } else {
            cacheExtra?.extra
        }
        val newCache = AudioExtraCache(silentResult.audioExtra, extra)
        cachedExtra = newCache
        return extra
    }

    /**
     * 主动停止音频的播放
     * 默认情况下会进行主动停止，但是不会立即生效，而是需要在拿到含silent的帧后才会生效。
     * 因此业务方可以放心的直接调用stop，而不会割掉中间的含语义的尾音
     */
    override fun stop(immediate: Boolean) {
        // An immediate stop drops all queued audio at once and skips the wait for a silent frame.
        if (immediate && frameProcessState != FrameProcessState.IDLE) {
            frameProcessState = FrameProcessState.IDLE
            playing = false
            clearQueues("stop_immediate")
            playListener?.setPlaying(true)
            FlowLinkLogger.logInfo(TAG, "stop play immediate")
            return
        }
        // Clearing here removes frames left over from a pending stop that has already completed.
        if (frameProcessState == FrameProcessState.IDLE) {
            // 已经停止播放了
            clearQueues("stop_skip")
            FlowLinkLogger.logInfo(TAG, "already stop play, skip")
            return
        }
        // Cached JSON is discarded so that the next session serializes its extras afresh.
        playListener?.setPlaying(false)
        pendingStop = true
        cachedExtra = null
        FlowLinkLogger.logInfo(TAG, "pending stop play")

        // If the current state is PAUSE, switch it to "working" first, and then wait for the process.
        if (frameProcessState == FrameProcessState.PAUSE) {
            frameProcessState = FrameProcessState.WORKING
        }
    }

    /**
     * Order matters: sleepThread is set first so the callback stops queuing before the queues are
     * cleared and the thread is interrupted; the instance cannot process frames afterwards.
     */
    fun reset() {
        sleepThread = true
        stop(true)
        processingThread.interrupt()
    }

    /**
     * Clears both queues and logs their sizes before and after, but only for a queue that was
     * non-empty.
     */
    private fun clearQueues(reason: String) {
        if (!inputQueue.isEmpty()) {
            FlowLinkLogger.logInfo(
                TAG,
                "[$reason] inputQueue is not empty, size: ${inputQueue.size}, before clear"
            )
            inputQueue.clear()
            FlowLinkLogger.logInfo(
                TAG,
                "[$reason] inputQueue is not empty, size: ${inputQueue.size}, after clear"
            )
        }
        if (!productionQueue.isEmpty()) {
            FlowLinkLogger.logInfo(
                TAG,
                "[$reason] productionQueue is not empty, size: ${productionQueue.size}, before clear"
            )
            productionQueue.clear()
            FlowLinkLogger.logInfo(
                TAG,
                "[$reason] productionQueue is not empty, size: ${productionQueue.size}, after clear"
            )
        }
    }

    companion object {
        private const val TAG = "FlowRTCAudioPlayProcessorV2"
    }
}
