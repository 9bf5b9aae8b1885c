/*
 * Maps integer codes 0 to 3 to question-paper scene constants. Gson writes and reads each constant
 * as its numeric @SerializedName string, and fromValue turns a raw Int back into a constant.
 */
package hippo.model.model_exercise.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionPaperSceneType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    AiQuestion(1),

    @SerializedName(value = "2")
    WrongBookReview(2),

    @SerializedName(value = "3")
    WrongBookAiQuestion(3);
    companion object {
        /**
         * A static method for Java callers that only delegates to fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Any code outside 0 to 3, such as 4 or -1, returns null rather than Unknown.
         */
        fun fromValue(value: Int): QuestionPaperSceneType? = when (value) {
            0 -> Unknown
            1 -> AiQuestion
            2 -> WrongBookReview
            3 -> WrongBookAiQuestion
            else -> null
        }
    }
}
