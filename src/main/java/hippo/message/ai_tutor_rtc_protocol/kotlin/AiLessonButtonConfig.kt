/*
 * Describes a button's label and the control action code to run when it is clicked.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields may be null, and controlAction is a raw Int, so callers must check and decode it
 * before acting.
 */
@RpcKeep
data class AiLessonButtonConfig(
    /**
     * 按钮文案
     */
    @SerializedName(value = "button_text")
    var buttonText: String? = null,
    /**
     * 点击按钮后需要执行的操作，对应于ControlAction的值
     */
    @SerializedName(value = "control_action")
    var controlAction: Int? = null
) : Serializable
