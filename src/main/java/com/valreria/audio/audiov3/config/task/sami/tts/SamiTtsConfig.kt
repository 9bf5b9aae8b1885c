/*
 * Describes one text-to-speech request: the target message, conversation and style, output shaping
 * such as volume, speed and pitch, and the nested request settings. It overrides the legacy base's
 * four properties with defaults of 24000, pcm, an empty JSON object and one channel. Equals and
 * hashCode compare values across every field, while toString prints only identifiers and chat
 * parameters.
 */
package com.valreria.audio.audiov3.config.task.sami.tts

import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.SamiRequestConfig

/**
 * The overriding properties keep their own storage; the values handed to the base constructor only
 * seed the base's fields, which the overridden getters never read.
 */
class SamiTtsConfig(
    var samiConfig: SamiRequestConfig? = null,
    var taskId: String = "",
    var messageId: String = "",
    var conversationId: String = "",
    var styleId: String = "",
    var enableStreaming: Boolean = false,
    var volume: Int = 32000,
    extra: String = "",
    var useCache: Boolean = false,
    var enableSsml: Boolean = false,
    var payloadSessionExtra: String = "",
    var enableMetrics: Boolean = false,
    var chatExtParams: MutableMap<String, String>? = null,
    var audioMetrics: String = "",
    var speed: Float = 0f,
    var pitch: Int = 0,
    override var sampleRate: Int = 24000,
    override var format: String = "pcm",
    override var extraJsonConfig: String = "{}",
    override val channelCount: Int = 1,
    var extraTag: String? = null
) : LegacyAudioTaskConfig(sampleRate, channelCount, format, extraJsonConfig) {

    /**
     * Can be reassigned after construction, and is compared and hashed like every other field.
     */
    var extra: String = extra
        get() = field

    /**
     * Configs that differ only in audio or request settings print the same, so this text cannot
     * tell them apart.
     */
    override fun toString(): String {
        return "TtsConfig(taskId=$taskId, conversationId=$conversationId, messageId=$messageId, " +
                "styleId=$styleId, payloadChatExtParams=$chatExtParams)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SamiTtsConfig) return false
        // SamiRequestConfig overrides no equals, so the nested settings match only when both
        // configs hold the same instance, not equal-looking copies.
        if (samiConfig != other.samiConfig) return false
        if (taskId != other.taskId) return false
        if (messageId != other.messageId) return false
        if (conversationId != other.conversationId) return false
        if (styleId != other.styleId) return false
        if (enableStreaming != other.enableStreaming) return false
        if (volume != other.volume) return false
        if (extra != other.extra) return false
        if (useCache != other.useCache) return false
        if (enableSsml != other.enableSsml) return false
        if (payloadSessionExtra != other.payloadSessionExtra) return false
        if (enableMetrics != other.enableMetrics) return false
        // Maps are equal when their entries are equal, and a null map never equals an empty one.
        if (chatExtParams != other.chatExtParams) return false
        if (audioMetrics != other.audioMetrics) return false
        // Speed is compared through compareTo rather than !=, so NaN matches NaN and 0.0 differs
        // from -0.0, in line with speed.hashCode.
        if (speed.compareTo(other.speed) != 0) return false
        if (pitch != other.pitch) return false
        if (sampleRate != other.sampleRate) return false
        if (format != other.format) return false
        if (extraJsonConfig != other.extraJsonConfig) return false
        if (channelCount != other.channelCount) return false
        if (extraTag != other.extraTag) return false

        return true
    }

    /**
     * Mixes the fields in the same order as equals, multiplying by 31 at each step; null and false
     * add 0, and true adds 1. With a null samiConfig the result starts at 0, so after taskId it is
     * exactly taskId.hashCode().
     */
    override fun hashCode(): Int {
        var result = samiConfig?.hashCode() ?: 0
        result = 31 * result + taskId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + conversationId.hashCode()
        result = 31 * result + styleId.hashCode()
        result = 31 * result + (if (enableStreaming) 1 else 0)
        result = 31 * result + volume.hashCode()
        result = 31 * result + extra.hashCode()
        result = 31 * result + (if (useCache) 1 else 0)
        result = 31 * result + (if (enableSsml) 1 else 0)
        result = 31 * result + payloadSessionExtra.hashCode()
        result = 31 * result + (if (enableMetrics) 1 else 0)
        result = 31 * result + (chatExtParams?.hashCode() ?: 0)
        result = 31 * result + audioMetrics.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + pitch.hashCode()
        result = 31 * result + sampleRate.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + extraJsonConfig.hashCode()
        result = 31 * result + channelCount.hashCode()
        result = 31 * result + (extraTag?.hashCode() ?: 0)
        return result
    }
}
