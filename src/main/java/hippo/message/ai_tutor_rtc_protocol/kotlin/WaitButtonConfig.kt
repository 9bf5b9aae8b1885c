package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 等待按钮配置
 */
data class WaitButtonConfig(
    // 等待按钮配置策略
    @SerializedName("wait_buttons")
    var waitButtons: List<WaitButtonConfigStrategy>? = null
) : Serializable
