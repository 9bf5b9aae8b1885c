package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户自定义设置
 */
data class UserSetting(
    @SerializedName("tts_speed")
    var ttsSpeed: Double? = null,
    @SerializedName("memory_status")
    var memoryStatus: Int? = null,
    @SerializedName("interaction_mode")
    var interactionMode: Int? = null,
) : Serializable
