package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 等待、超时、配置项
 */
data class WaitTimeOutConfig(
    // 等待、策略类型
    @SerializedName("wait_strategy_type")
    var waitStrategyType: Int? = null,
    // 等待超时策略
    @SerializedName("timeout_strategy_v2")
    var timeoutStrategyV2: TimeoutStrategyV2? = null
) : Serializable
