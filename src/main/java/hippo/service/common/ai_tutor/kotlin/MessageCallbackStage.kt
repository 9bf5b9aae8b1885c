/*
 * Defines the push stages of a message callback as Int-coded constants, serialized as their digit
 * strings. The companion maps a stage code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *Message 推送阶段信息
 */
@RpcKeep
enum class MessageCallbackStage(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *流式输出开始
     */
    @SerializedName("1")
    StreamingStarted(1),

    /**
     *策略结果返回
     */
    @SerializedName("2")
    StrategyResultReturn(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): MessageCallbackStage? = MessageCallbackStage.fromValue(value);

        /**
         * 1 returns StreamingStarted and 2 returns StrategyResultReturn. Anything outside 0 to 2
         * returns null, so the caller chooses how to treat it.
         */
        fun fromValue(value: Int): MessageCallbackStage? {
            return when (value) {
                0 -> MessageCallbackStage.Unknown
                1 -> MessageCallbackStage.StreamingStarted
                2 -> MessageCallbackStage.StrategyResultReturn
                else -> {
                    null
                }
            }
        }
    }
}
