/*
 * Holds the settings for one speech recognition task and passes sample rate, channel count, format
 * and extra JSON up to AudioTaskConfig. Every field has a default, so callers name only what they
 * change. A few flags, such as isEnded, isRetry, saveAudioFile, mode and duration, are var and can
 * be changed after construction.
 */
package com.valreria.audio.audiov3.config.task.sami.asr

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.config.task.AudioTaskConfig

/**
 * samiRequestConfig is declared in the body, so equals, hashCode and copy ignore it, and two
 * configs that differ only in that value compare equal.
 */
data class AsrConfig(
    public val model: String = "",
    public val taskId: String = "",
    public val conversationId: String = "",
    public val language: String = "",
    public val filePath: String = "",
    public val enableVad: Boolean = true,
    public var isEnded: Boolean = false,
    public var isRetry: Boolean = true,
    public var saveAudioFile: Boolean = false,
    public var duration: Long? = null,
    public var mode: Int = 1,
    public val level: Int = 1,
    public val order: Int = 1,
    public val bufferSize: Int = 30 * 64000,
    public val delay: Int = 0,
    public val flag: Boolean? = null,
    public override val sampleRate: Int = 16000,
    public override val channelCount: Int = 1,
    public override val format: String = "pcm",
    public override var extraJsonConfig: String = "{}",
    public val remark: String? = null,
    public val enableAudioCache: Boolean = false,
    public val enablePunctuation: Boolean = true,
    public val enableRemoveFirstAudioData: Boolean = false,
    public val audioCacheSize: Int = 0,
    public val enableNetTransportCompress: Boolean? = null,
    public val audioSrc: String = "",
    public val botId: String? = null,
    public val newConversation: Boolean = false,
    public val enableAudioInput: Boolean = true,
    public val enableUploadAudio: Boolean = false,
) : AudioTaskConfig(sampleRate, channelCount, format, extraJsonConfig) {

    /**
     * Read from AudioRegistry on every construction, so copy() also picks up the current
     * global value.
     */
    var samiRequestConfig = AudioRegistry.samiCommonConfig //每次实例化都会拿一份最新的

    /**
     * Prints only four identifying fields and leaves out model, filePath, extraJsonConfig and
     * samiRequestConfig.
     */
    override fun toString(): String {
        return "AsrConfig(taskId=$taskId, conversationId=$conversationId, language=$language, saveAudioFile=$saveAudioFile)"
    }
}
