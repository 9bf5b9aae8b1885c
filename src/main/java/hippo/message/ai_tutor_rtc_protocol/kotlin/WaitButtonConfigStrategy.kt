package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 等待、按钮、配置策略
 */
data class WaitButtonConfigStrategy(
    // 按钮文字
    @SerializedName("button_text")
    var buttonText: String? = null,
    // 按钮动作
    @SerializedName("action")
    var action: ControlAction? = null
) : Serializable
