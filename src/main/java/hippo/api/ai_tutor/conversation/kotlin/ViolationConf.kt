package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 违规配置
 */
data class ViolationConf(
    /**
     * 违规 toast 提示内容
     */
    @SerializedName("tip")
    var tip: String,

    /**
     * 剩余违规次数
     */
    @SerializedName("remain_violation_num")
    var remainViolationNum: Int,

    @SerializedName("total_violation_num")
    var totalViolationNum: Int,

    ) : Serializable
