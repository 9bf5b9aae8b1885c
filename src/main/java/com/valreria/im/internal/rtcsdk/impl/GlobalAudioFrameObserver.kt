/*
 * Acts as the single engine audio observer, built only through the companion instance because the
 * constructor is private. Record frames and remote-user frames go to callbacks that can be
 * replaced at runtime; remote frames are first rebuilt with a per-channel sample count. Playback,
 * mixed and capture-mixed frames are ignored.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.util.copyBuffer
import com.ss.bytertc.engine.IAudioFrameObserver
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.utils.AudioFrameImpl
import com.ss.bytertc.engine.utils.IAudioFrame

internal class GlobalAudioFrameObserver private constructor() : IAudioFrameObserver {
    /**
     * A null callback means frames of that kind are dropped.
     */
    private var recordCallback: ((IAudioFrame) -> Unit)? = null
    private var remoteCallback: ((IAudioFrame) -> Unit)? = null

    fun setRecordCallback(callback: ((IAudioFrame) -> Unit)?) {
        recordCallback = callback
    }

    fun setRemoteCallback(callback: ((IAudioFrame) -> Unit)?) {
        remoteCallback = callback
    }

    override fun onRecordAudioFrame(audioFrame: IAudioFrame) {
        recordCallback?.invoke(audioFrame)
    }

    override fun onPlaybackAudioFrame(audioFrame: IAudioFrame) {
    }

    // Rebuilds the frame with a per-channel 16-bit sample count and a copied extra-info buffer.
    private fun convertFrame(frame: IAudioFrame): IAudioFrame {
        return try {
            // Example: 1920 data bytes in stereo give 1920 / 2 / 2 = 480 samples per channel;
            // integer division drops any remainder.
            AudioFrameImpl(
                frame.dataBuffer,
                ((frame.data_size() / frame.channel().value()) / 2),
                frame.sample_rate(),
                frame.channel(),
                frame.extraInfo?.let { it.copyBuffer() }
            )
        } catch (e: Throwable) {
            // Any failure, such as a zero channel value causing division by zero, is logged and
            // the original frame is passed on unchanged.
            FlowRtcSdk.logException("AudioFrameCallbackWrapper", e.message, e)
            frame
        }
    }

    override fun onMixedAudioFrame(audioFrame: IAudioFrame?) {
    }

    override fun onRemoteUserAudioFrame(streamKey: RemoteStreamKey?, audioFrame: IAudioFrame) {
        // The stream key is not forwarded, so the callback cannot tell which remote user a frame
        // came from.
        remoteCallback?.invoke(convertFrame(audioFrame))
    }

    override fun onCaptureMixedAudioFrame(audioFrame: IAudioFrame?) {
    }

    companion object {
        /**
         * JvmField exposes the instance as a static field to Java callers.
         */
        @JvmField
        val instance = GlobalAudioFrameObserver()
    }
}
