/*
 * Sends the engine's remote-user audio to an external listener instead of internal rendering.
 * initialize registers frameCallback with the registry, enables the engine's remote-user frame
 * callback in the configured format, and starts two single-thread executors: one delivers frames
 * to the listener, the other pulls an external audio frame from the engine every 10 ms. Incoming
 * frames reach onRemoteAudioFrame, are wrapped as RtcAudioPlaybackFrame and queued to the dispatch
 * thread. cleanUp reverses this: it unregisters, disables the callback, shuts down both executors
 * and drops the listener. Executors are created only when null, so a repeated initialize without
 * cleanUp reuses them.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig
import com.valreria.im.internal.rtcsdk.engine.RtcAudioPlaybackFrame
import com.valreria.im.internal.rtcsdk.impl.AudioFrameObserverRegistry
import com.valreria.im.internal.rtcsdk.impl.AudioUtils
import com.valreria.im.internal.util.copyBuffer
import com.valreria.im.internal.util.toAudioChannel
import com.valreria.im.internal.util.toSampleRate
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioFormat
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod
import com.ss.bytertc.engine.data.AudioRenderType
import com.ss.bytertc.engine.data.AudioSampleRate
import com.ss.bytertc.engine.utils.AudioFrame
import com.ss.bytertc.engine.utils.IAudioFrame
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ExternalPlayInitializer(
    private val rtcEngine: RTCEngine,
    private val audioCallbackManager: AudioFrameObserverRegistry
) : PlayInitializer() {

    /**
     * Set from config.externalCallback and read on the dispatch thread each time a frame is
     * delivered; once cleanUp nulls it, tasks still queued find null and skip delivery.
     */
    private var remoteFrameListener: ((frame: RtcAudioPlaybackFrame) -> Unit)? = null

    /**
     * Null before initialize and after cleanUp, and onRemoteAudioFrame uses that null to drop
     * frames.
     */
    private var dispatchExecutor: ExecutorService? = null

    private var pullExecutor: ScheduledExecutorService? = null
    /**
     * Zero marks "not started": checkPullTiming records the first tick's wall-clock time here, and
     * pulledMillis counts 10 ms per pull since then; only the pull thread updates both after
     * startPulling resets them.
     */
    private var startTimeMillis: Long = 0
    private var pulledMillis: Long = 0

    /**
     * Held in a field so each initializer registers one lambda instance that forwards to
     * onRemoteAudioFrame.
     */
    private var frameCallback: (IAudioFrame) -> Unit = { onRemoteAudioFrame(it) }

    companion object {
        private const val TAG = "ExternalPlayInitializer"

        /**
         * Thread factory for the dispatch executor: it makes named threads at maximum priority.
         */
        private val dispatchThread = { runnable: Runnable ->
            Thread(runnable).apply {
                name = "dispatch_audio_frame"
                priority = Thread.MAX_PRIORITY
            }
        }

        /**
         * Thread factory for the pull executor, also at maximum priority.
         */
        private val fuckYourThread = { runnable: Runnable ->
            Thread(runnable).apply {
                name = "fuck_audio_frame"
                priority = Thread.MAX_PRIORITY
            }
        }
    }

    /**
     * This initializer applies only when the config asks for external rendering.
     */
    override fun matchesRenderType(config: AudioPlayConfig): Boolean {
        return config.renderType == AudioRenderType.AUDIO_RENDER_TYPE_EXTERNAL
    }

    override fun initialize(config: AudioPlayConfig) {
        FlowLinkLogger.i(
            TAG,
            "[initialize] external play start, hash: ${hashCode()}",
        )
       // The listener is stored before the callback is registered. Frames that arrive before
       // ensureDispatchExecutor runs are still dropped by the null-executor check.
       remoteFrameListener = config.externalCallback
        audioCallbackManager.setOnFrameCallback(frameCallback)
        rtcEngine.enableAudioFrameCallback(
            AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_REMOTE_USER,
            AudioFormat(config.sampleRate.toSampleRate(), config.channel.toAudioChannel())
        )

        ensureDispatchExecutor()
        // Pulling uses the same sample rate and channel count that the callback was enabled with.
        startPulling(config.sampleRate, config.channel)

        FlowLinkLogger.i(
            TAG,
            "[initialize] external play end, hash: ${hashCode()}",
        )
    }

    override fun cleanUp() {
        FlowLinkLogger.i(TAG, "[cleanUp] external play start, hash: ${hashCode()}",)
        // Unregistering first stops new frames from reaching onRemoteAudioFrame. A frame that
        // races past this hits the shut-down executor, and the RejectedExecutionException it
        // raises is caught there.
        audioCallbackManager.setOnFrameCallback(null)
        rtcEngine.disableAudioFrameCallback(
            AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_REMOTE_USER
        )
        // shutdown stops future pull ticks and rejects new dispatch tasks, but dispatch tasks
        // already queued still run. Nulling the fields lets the next initialize create fresh
        // executors.
        pullExecutor?.shutdown()
        pullExecutor = null
        dispatchExecutor?.shutdown()
        dispatchExecutor = null

        remoteFrameListener = null
        FlowLinkLogger.i(
            TAG,
            "[cleanUp] external play end, hash: ${hashCode()}",
        )
    }

    private fun ensureDispatchExecutor(){
        if (this.dispatchExecutor == null) {
            this.dispatchExecutor = Executors.newScheduledThreadPool(
                1,
                dispatchThread
            )
        }
    }

    /**
     * Does nothing while a pull executor exists, so a second call keeps the first call's rate and
     * channel.
     */
    private fun startPulling(rate: Int, channel: Int) {
        if (this.pullExecutor == null) {
            // Resetting both counters makes the first tick of the new schedule act as the timing
            // baseline.
            startTimeMillis = 0
            pulledMillis = 0
            this.pullExecutor = Executors.newScheduledThreadPool(
                1,
                fuckYourThread
            )
            // One frame object is created here and passed to every pull for the life of this
            // schedule.
            val frame = createSilentFrame(rate.toSampleRate(), channel.toAudioChannel())
            // Initial delay 0, period 10 ms. Each tick first lets checkPullTiming catch up, then
            // does its regular pull and counts 10 ms.
            this.pullExecutor?.scheduleAtFixedRate(
                {
                    checkPullTiming(frame)
                    rtcEngine.pullExternalAudioFrame(frame)
                    pulledMillis += 10
                },
                0,
                10,
                TimeUnit.MILLISECONDS
            )
        }
    }

    // Pulls one extra frame when the pulled duration has fallen behind wall-clock time.
    private fun checkPullTiming(frame: AudioFrame) {
        val now = System.currentTimeMillis()
        // The first tick only records the start time; its regular pull then makes pulledMillis 10.
        if (startTimeMillis == 0L) {
            startTimeMillis = now
            return
        }
        val totalDuration = now - startTimeMillis
        // Example: totalDuration 45 and pulledMillis 20 give a gap of 25, so times is logged as 2.
        // Only one extra pull happens here, which makes pulledMillis 30, and the tick's own pull
        // brings it to 40.
        if (totalDuration - pulledMillis >= 10) {
            val times = (totalDuration - pulledMillis) / 10
            FlowRtcSdk.d(TAG, "SAMSAMSAM trigger check duration pull times = $times")
            rtcEngine.pullExternalAudioFrame(frame)
            pulledMillis += 10
        }
    }

    private fun createSilentFrame(rate: AudioSampleRate, channel: AudioChannel): AudioFrame {
        // The buffer is sized by AudioUtils for 10 ms of audio at this rate and channel count,
        // matching the 10 ms pull period.
        val samplesPerFrame = AudioUtils.getSamplesPer10Ms(rate)
        val bytesPerFrame: Int = AudioUtils.getBytesPerFrame(
            rate,
            channel.value()
        )
        val data = ByteArray(bytesPerFrame)
        for (i in 0 until bytesPerFrame) {
            data[i] = 0xFF.toByte()
        }
        return AudioFrame(data, samplesPerFrame, rate, channel)
    }

    /**
     * Converts an engine frame into an RtcAudioPlaybackFrame and queues delivery on the dispatch
     * thread, so the listener's work runs outside this call.
     */
    fun onRemoteAudioFrame(frame: IAudioFrame) {
        // Before initialize or after cleanUp there is no executor, and the frame is dropped.
        val dispatchExecutor = this.dispatchExecutor ?: return

        val sampleRate = frame.sample_rate().value()
        val numberOfChannels = frame.channel().value()
        val dataSize = frame.data_size()
        // The delivery task runs after this method returns, so it is given a copy when copyBuffer
        // returns one. It falls back to the frame's own buffer when copyBuffer returns null.
        val samples: ByteBuffer = frame.dataBuffer.copyBuffer() ?: frame.dataBuffer
        val extraInfoSize = frame.extraInfoSize()
        val extraInfo: ByteBuffer? = frame.extraInfo

        val rtcFrame = RtcAudioPlaybackFrame(
            sampleRate,
            numberOfChannels,
            dataSize,
            samples,
            extraInfoSize,
            extraInfo
        )
        try {
            dispatchExecutor.submit {
                val startTime = ElapsedTime.elapsedRealtime()
                remoteFrameListener?.invoke(rtcFrame)
                val spend = ElapsedTime.elapsedRealtime() - startTime
                // Deliveries that take 30 ms or more are logged with their elapsed time.
                if (spend >= 30L) {
                    FlowRtcSdk.d(TAG, "[onRemoteAudioFrame] dispatch frame takes too much time $spend ms.")
                }
            }
        } catch (e: RejectedExecutionException) {
            // The dispatch executor was shut down by cleanUp; the frame is dropped.
        }
    }
}
