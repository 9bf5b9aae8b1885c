/*
 * Maps question-source codes 0 to 2 to constants. A new source needs the same number in value, in
 * @SerializedName and in a fromValue branch.
 */
package hippo.model.model_exercise.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionSourceType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    SimilarQuestion(1),

    @SerializedName(value = "2")
    WrongBookOriginal(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Returns null for any other code, for example 3.
         */
        fun fromValue(value: Int): QuestionSourceType? = when (value) {
            0 -> Unknown
            1 -> SimilarQuestion
            2 -> WrongBookOriginal
            else -> null
        }
    }
}
