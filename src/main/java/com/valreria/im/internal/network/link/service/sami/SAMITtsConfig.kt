/*
 * Immutable audio output settings where every field has a default: pcm format, 24000 sample rate,
 * 32000 bit rate, and the player turned off.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMITtsConfig(
    val format: String = "pcm",
    val styleName: String = "zh_female_sophie_conversation_wvae_bigtts",
    val enableNetTransportCompress: Boolean = false,
    val bitRate: Int = 32000,
    val sampleRate: Int = 24000,
    val audioMetrics: String = "",
    val deviceAIData: String = "",
    val targetLufs: Float = 0f,
    val loudNormAlgoType: Int = 0,
    val loudnessAudioDumpPath: String = "",
    val extra: String = "",
    val enablePlayer: Boolean = false
)
