package com.valreria.audio.call.record

/**
 * 对AudioRecord参数的包装
 */
data class AudioRecorderConfig(
    val sampleRate: Int,
    val channel: Int,
    val format: Int,
    val source: Int,
) {
}
