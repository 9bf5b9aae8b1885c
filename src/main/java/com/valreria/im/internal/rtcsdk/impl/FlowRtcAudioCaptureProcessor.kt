/*
 * Processes each recorded engine frame in place. It copies the frame's PCM into a Frame tagged
 * with the sample rate and channel count, then runs it through the FrameTransformer, either
 * directly or by blocking on the suspend variant. Content and encoded extra are written back only
 * when the result differs from the input. While disabled, the frame's buffer is cleared instead of
 * transformed, and every path returns 0.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.util.clearBuffer
import com.valreria.im.internal.util.encodeAudioExtra
import com.valreria.im.internal.util.toByteArray
import com.valreria.im.internal.util.writeBytes
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameTransformer
import com.ss.bytertc.engine.utils.IAudioFrame
import kotlinx.coroutines.runBlocking

/**
 * Capture processor that runs recorded frames through [FrameTransformer]
 * and writes changed results back into the frame.
 */
class FlowRtcAudioCaptureProcessor(
    private val preProcessor: FrameTransformer
) : NoOpAudioFrameProcessor() {

    /**
     * Starts true, so record frames go through the transformer; while false every record frame's
     * data buffer is cleared in place.
     */
    private var enabled: Boolean = true
    /**
     * Set by setAsyncProcess; when true, transformSuspend runs under runBlocking, so the engine's
     * calling thread waits until the transform finishes.
     */
    private var asyncProcess: Boolean = false

    override fun onProcessRecordAudioFrame(audioFrame: IAudioFrame?): Int {
        if (audioFrame == null) {
            return 0
        }
        if (!enabled) {
            audioFrame.dataBuffer.clearBuffer()
            return 0
        }

        // The input Frame carries no extra and is marked non-silent; its format comes from the
        // engine frame's sample rate and channel enum values.
        val frame = Frame(
            audioFrame.dataBuffer.toByteArray(),
            null,
            StreamType2.Audio(
                sampleRate = audioFrame.sample_rate().value(),
                channel = audioFrame.channel().value(),
            ),
            silent = false
        )
        val out = if (asyncProcess) {
            runBlocking {
                preProcessor.transformSuspend(frame)
            }
        } else {
            preProcessor.transform(frame)
        }
        // When the transformer returns a result equal to its input, the engine buffer and
        // extraInfo stay untouched; otherwise both are overwritten.
        if (frame != out) {
            audioFrame.dataBuffer.writeBytes(out.content)
            audioFrame.extraInfo = encodeAudioExtra(out.extra)
        }
        return 0
    }

    /**
     * Only frames processed after this call use the new mode; the change is also logged.
     */
    fun setAsyncProcess(async: Boolean) {
        this.asyncProcess = async
        FlowLinkLogger.logInfo("FlowRTCAudioCaptureProcessor", "set async process: $async")
    }

    companion object
}
