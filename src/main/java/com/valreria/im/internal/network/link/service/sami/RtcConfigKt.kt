/*
 * Reads RTC settings from a SessionConfig, defaulting to 16000 Hz mono and to internal audio
 * source and render types when a key is missing or not an integer.
 */
package com.valreria.im.internal.network.link.service.sami

import com.ss.bytertc.engine.data.AudioRenderType
import com.ss.bytertc.engine.data.AudioSourceType

fun SessionConfig.getRtcUserId(): String {
    return getString("rtc_user_id")
}

fun SessionConfig.getAudioDownloadChannel(): Int {
    return getInt("audio_download_channel", 1)
}

fun SessionConfig.getAudioDownloadSampleRate(): Int {
    return getInt("audio_download_sample_rate", 16000)
}

/**
 * Returns a raw int, whereas the render getter converts through AudioRenderType.fromId.
 */
fun SessionConfig.getRtcEngineSourceType(): Int {
    return getInt("rtc_engine_source_type", AudioSourceType.AUDIO_SOURCE_TYPE_INTERNAL.value())
}

fun SessionConfig.getRtcEngineRenderType(): AudioRenderType {
    return AudioRenderType.fromId(
        getInt(
            "rtc_engine_render_type",
            AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL.value()
        )
    )
}
