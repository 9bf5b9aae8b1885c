package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 修改课堂设置
 */
@RpcKeep
data class AiLessonModifySettingMsg(
        /**
         * 语速
         */
        @SerializedName("tts_speed") var ttsSpeed: Double? = null,
        /**
         * 音调
         */
        @SerializedName("tts_pitch") var ttsPitch: Double? = null,
        /**
         * 富语音配置唯一键
         */
        @SerializedName("tts_voice") var ttsVoice: String? = null,
        /**
         * 客户端暂停位置
         */
        @SerializedName("pause_location") var pauseLocation: AiLessonPauseLocation? = null
) : Serializable
