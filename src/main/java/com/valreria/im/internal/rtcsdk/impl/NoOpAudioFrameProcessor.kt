/*
 * Lets processors implement only the callbacks they need, since each of the five overrides here
 * ignores its frame and stream-key arguments.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.ss.bytertc.engine.IAudioFrameProcessor
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.utils.IAudioFrame

/**
 * Base [IAudioFrameProcessor] whose callbacks all return 0; subclasses
 * override the ones they handle.
 */
open class NoOpAudioFrameProcessor : IAudioFrameProcessor {
    override fun onProcessPlayBackAudioFrame(audioFrame: IAudioFrame?): Int = 0
    override fun onProcessEarMonitorAudioFrame(frame: IAudioFrame?): Int = 0
    override fun onProcessRemoteUserAudioFrame(
        streamKey: RemoteStreamKey?,
        audioFrame: IAudioFrame?,
    ): Int = 0
    override fun onProcessScreenAudioFrame(audioFrame: IAudioFrame?): Int = 0
    /**
     * ChainedAudioFrameProcessor and FlowRtcAudioCaptureProcessor both override this record
     * callback.
     */
    override fun onProcessRecordAudioFrame(audioFrame: IAudioFrame?): Int = 0
}
