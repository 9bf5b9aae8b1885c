package com.valreria.im.internal.rtcsdk.impl

import com.ss.bytertc.engine.IAudioFrameProcessor
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.utils.IAudioFrame

/**
 * Forwards record frames to [recordProcessor] and remote-user frames to
 * [remoteUserProcessor]; returns 0 when the matching processor is not set.
 */
class ChainedAudioFrameProcessor : NoOpAudioFrameProcessor() {
    /**
     * The two slots are independent; either can be replaced or set to null without affecting the
     * other.
     */
    var recordProcessor: IAudioFrameProcessor? = null
    var remoteUserProcessor: IAudioFrameProcessor? = null

    /**
     * Other frame kinds fall through to the no-op base and return 0.
     */
    override fun onProcessRecordAudioFrame(audioFrame: IAudioFrame?): Int =
        recordProcessor?.onProcessRecordAudioFrame(audioFrame) ?: 0

    override fun onProcessRemoteUserAudioFrame(
        streamKey: RemoteStreamKey?,
        audioFrame: IAudioFrame?,
    ): Int = remoteUserProcessor?.onProcessRemoteUserAudioFrame(streamKey, audioFrame) ?: 0
}
