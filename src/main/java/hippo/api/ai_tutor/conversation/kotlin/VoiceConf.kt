package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 语音消息相关配置
 */
data class VoiceConf(
    /**
     * 是否显示播放条
     */
    @SerializedName("has_voice_play_bar")
    var hasVoicePlayBar: Boolean,

    /**
     * 是否显示自动播放开关
     */
    @SerializedName("has_voice_autoplay_switch")
    var hasVoiceAutoplaySwitch: Boolean,
    ) : Serializable
