package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 等待、用户答案、消息
 */
data class WaitUserAnswerMsg(
    // 老师、Id
    @SerializedName("tutor_id")
    var tutorId: Long,
    // 老师、回合Id
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    // 老师、环节Id
    @SerializedName("tutor_part_id")
    var tutorPartId: Long,
    // 等待超时、配置项
    @SerializedName("wait_timeout_config")
    var waitTimeoutConfig: WaitTimeOutConfig? = null,
    // 等待、按钮、配置项
    @SerializedName("wait_button_config")
    var waitButtonConfig: WaitButtonConfig? = null
) : Serializable
