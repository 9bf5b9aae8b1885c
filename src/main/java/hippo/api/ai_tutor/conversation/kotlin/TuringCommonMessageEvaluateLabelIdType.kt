/*
 * Lists the rating labels a message evaluation can carry, keyed by integer code. Gson reads and
 * writes a label by its annotated code string, and findByValue turns a raw Int back into a label,
 * returning null when no label has that code.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 评分标签
@RpcKeep
enum class TuringCommonMessageEvaluateLabelIdType(val value: Int) {
    @SerializedName("0") Unknown(0),
    /**
     * Code 1 is not assigned: findByValue(1) falls to else and returns null, as does any number
     * below 0 or above 10.
     */
    @SerializedName("2") Custom(2),               // 自定义
    @SerializedName("3") Like(3),                 // 点赞
    @SerializedName("4") Dislike(4),              // 点踩
    @SerializedName("5") AnswerNotMatch(5),       // 回答和问题不匹配
    @SerializedName("6") IncorrectFact(6),        // 事实不正确
    @SerializedName("7") IncoherentLogic(7),      // 推理不正确
    @SerializedName("8") IncorrectAnswer(8),      // 答案不对
    @SerializedName("9") ValuesMismatch(9),       // 价值观不匹配
    @SerializedName("10") IllegalHarmful(10);     // 违法有害

    companion object {
        @JvmStatic
        fun findByValue(value: Int): TuringCommonMessageEvaluateLabelIdType? = when(value) {
            0 -> Unknown
            2 -> Custom
            3 -> Like
            4 -> Dislike
            5 -> AnswerNotMatch
            6 -> IncorrectFact
            7 -> IncoherentLogic
            8 -> IncorrectAnswer
            9 -> ValuesMismatch
            10 -> IllegalHarmful
            else -> null
        }
    }
}
