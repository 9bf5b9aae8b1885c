package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 对话音频配置
 */
data class RealtimeCallAudioConf(
    /**
     * 音频长连接key
     */
    @SerializedName("audio_app_key") var audioAppKey: String,
    /**
     * 音频长连接token
     */
    @SerializedName("audio_token") var audioToken: String,
    /**
     * 音频长连接url
     */
    @SerializedName("audio_url") var audioUrl: String,
) : Serializable {
}
