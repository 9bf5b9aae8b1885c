/*
 * Gives each single-question kind an Int code, which Gson writes as its decimal string and
 * findByValue reads back.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SingleQuestionType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    StandardSingleQuestion(1),
    @SerializedName("2")
    CrossPageQuestion(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SingleQuestionType? = when (value) {
            0 -> Unknown
            1 -> StandardSingleQuestion
            2 -> CrossPageQuestion
            else -> null
        }
    }
}
