/*
 * Defines the message callback kinds as Int-coded constants from 0 to 10 with no gaps, each
 * written by Gson as its digit string. The companion converts a raw code back to a constant. It
 * returns null for anything outside that range. Codes 6 and 7 both name failure outcomes, while
 * the others name result or step kinds.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MessageCallbackType(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *主动创建了策略生成任务
     */
    @SerializedName("1")
    CreateStrategyAnswerTask(1),

    /**
     *中学答疑 召回Refer
     */
    @SerializedName("2")
    GetMiddleQAReferFAQ(2),

    /**
     *中学答疑 召回结果
     */
    @SerializedName("3")
    GetMiddleChatAnswer(3),

    /**
     *找答案返回结果
     */
    @SerializedName("4")
    AiSolutionResGen(4),

    /**
     *写作指导
     */
    @SerializedName("5")
    WritingGuidance(5),

    /**
     *非重试错误（如审核不通过）
     */
    @SerializedName("6")
    StrategyNonRetriableErr(6),

    /**
     *安全审核失败
     */
    @SerializedName("7")
    LLMOutputCQCFail(7),

    /**
     *情绪识别
     */
    @SerializedName("8")
    EmotionRecognition(8),

    /**
     *FAQ推荐
     */
    @SerializedName("9")
    GetFAQRecommend(9),
    
    /**
     * This constant carries no description. Its value 10 and its "10" serialized name must stay
     * equal, like every other entry.
     */
    @SerializedName("10")
    InternetSearching(10);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): MessageCallbackType? = MessageCallbackType.fromValue(value);

        /**
         * The cases run in value order, so each code from 0 to 10 selects exactly one constant.
         * For example, 7 returns LLMOutputCQCFail, and 11 or -1 returns null.
         */
        fun fromValue(value: Int): MessageCallbackType? {
            return when (value) {
                0 -> MessageCallbackType.Unknown
                1 -> MessageCallbackType.CreateStrategyAnswerTask
                2 -> MessageCallbackType.GetMiddleQAReferFAQ
                3 -> MessageCallbackType.GetMiddleChatAnswer
                4 -> MessageCallbackType.AiSolutionResGen
                5 -> MessageCallbackType.WritingGuidance
                6 -> MessageCallbackType.StrategyNonRetriableErr
                7 -> MessageCallbackType.LLMOutputCQCFail
                8 -> MessageCallbackType.EmotionRecognition
                9 -> MessageCallbackType.GetFAQRecommend
                // When a constant is added after InternetSearching, it needs its own case here.
                // Otherwise its code resolves to null.
                10 -> MessageCallbackType.InternetSearching
                else -> {
                    null
                }
            }
        }
    }
}
