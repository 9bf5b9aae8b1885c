package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 语音合成相关配置
 */
data class TtsConf(
    /**
     * 语气调节
     */
    @SerializedName("tone")
    var tone: Double? = null,

    /**
     * 语速
     */
    @SerializedName("speech_rate")
    var speechRate: Double? = null,

    /**
     * 音量
     */
    @SerializedName("volume")
    var volume: Double? = null,

    /**
     * 音色
     */
    @SerializedName("voice_type")
    var voiceType: TtsSpeechVoiceType? = null,

    /**
     * 音调
     */
    @SerializedName("pitch")
    var pitch: Double? = null,

    ) : Serializable
