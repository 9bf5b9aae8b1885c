package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 互动卡片选项信息
 */
data class InteractiveOptionMsg(
    @SerializedName("option_text") var optionText: String,
    @SerializedName("option_status") var optionStatus: Long
) : Serializable
