/*
 * Capture initializer for the external audio source type: it reports AUDIO_SOURCE_TYPE_EXTERNAL,
 * and its configure and cleanUp do nothing, so there is no engine state to undo.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.rtcsdk.engine.AudioCaptureConfig
import com.ss.bytertc.engine.data.AudioSourceType

class ExternalCaptureInitializer : CaptureInitializer() {
    override fun getSourceType(): AudioSourceType {
        return AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL
    }

    override fun configure(config: AudioCaptureConfig) {
    }

    override fun cleanUp() {
    }
}
