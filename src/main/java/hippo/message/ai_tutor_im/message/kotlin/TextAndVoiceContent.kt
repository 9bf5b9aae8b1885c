package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 文本和声音类型消息 text与voice类型合并处理
 */
data class TextAndVoiceContent(
    @SerializedName("text") var text: String,
    @SerializedName("voice_vid") var voiceVid: String? = null,
    @SerializedName("speech_text") var speechText: String? = null
) : Serializable
