/*
 * Settings for creating an audio session. Only sessionType is required, and every other field has
 * a default.
 */
package com.valreria.im.service.audio

import java.io.Serializable

/**
 * Serializable, so any map passed as extra must also be serializable for the config to be written
 * out. Playback defaults to 1 channel at 16000 Hz.
 */
data class AudioSessionConfig(
    val sessionType: AudioSessionType,
    val modalType: AudiModalType = AudiModalType.AUDIO,
    val userID: String? = null,
    val playAudioChannel: Int = 1,
    val playAudioSampleRate: Int = 16000,
    val deviceId: String? = null,
    val appVersion: String? = null,
    val updateVersionCode: Long? = null,
    val packageType: String? = null,
    val localCallId: String? = null,
    val conversationId: String? = null,
    val botId: String? = null,
    val extra: Map<String, String> = emptyMap()
) : Serializable
