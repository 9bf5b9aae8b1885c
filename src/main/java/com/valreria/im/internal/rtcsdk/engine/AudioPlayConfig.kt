package com.valreria.im.internal.rtcsdk.engine

import com.valreria.im.service.audio.event.checkAssert
import com.ss.bytertc.engine.data.AudioRenderType

/**
 * Data class to config audio play behavior, such as external play or internal play. Play callback
 * audio buffer if is external play.
 */
data class AudioPlayConfig(
    val renderType: AudioRenderType,
    val sampleRate: Int,
    val channel: Int,
    val externalCallback: ((RtcAudioPlaybackFrame) -> Unit)? = null,
    val maxDelayQueueSize: Int? = null
) {
    init {
        checkAssert(
            "External play must be set callback"
        ) {
            // External rendering needs a callback to receive frames. Internal rendering accepts
            // any value. Any other render type fails this check.
            renderType == AudioRenderType.AUDIO_RENDER_TYPE_EXTERNAL && externalCallback != null ||
                    renderType == AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL
        }
    }
}
