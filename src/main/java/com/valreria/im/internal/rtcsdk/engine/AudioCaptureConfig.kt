package com.valreria.im.internal.rtcsdk.engine

import com.valreria.im.service.audio.FrameTransformer
import com.ss.bytertc.engine.data.AudioSourceType

/**
 * Data class to config audio capture behavior, such as external capture or internal capture etc.
 */
data class AudioCaptureConfig(
    val sourceType: AudioSourceType,
    val sampleRate: Int,
    val channel: Int,
    val preProcessor: FrameTransformer? = null,
    val asyncPreProcess: Boolean = true,
    val enableRtcAec: Boolean = false
)
