/*
 * Holds a user's speech speed and pitch with memory and interaction mode codes; each defaults to
 * null, so a setting can be sent on its own.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserSetting(
    /**
     * 语音速度
     */
    @SerializedName("tts_speed")
    var ttsSpeed: Double? = null,
    /**
     * 记忆状态
     */
    @SerializedName("memory_status")
    var memoryStatus: Int? = null,
    /**
     * 人机交互模式
     */
    @SerializedName("interaction_mode")
    var interactionMode: Int? = null,
    /**
     * 语音音高
     */
    @SerializedName("tts_pitch")
    var ttsPitch: Double? = null
) : Serializable
