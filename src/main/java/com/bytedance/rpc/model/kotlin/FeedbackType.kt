/*
 * Feedback targets coded 0 to 11 with no gaps, where Unknown holds 0 and each code is also the
 * constant's Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackType(val value: Int) {
    /**
     * Unknown is a real constant for 0, and it differs from the null that fromValue gives for
     * unmapped codes such as 12 or -1.
     */
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Question(1),
    @SerializedName("2") Analysis(2),
    @SerializedName("3") Wiki(3),
    @SerializedName("4") OralCorrectionDetail(4),
    @SerializedName("5") Solution_PPT(5),
    @SerializedName("6") Conversation(6),
    @SerializedName("7") CorrectAnalysis(7),
    @SerializedName("8") ReAnswer(8),
    @SerializedName("9") SimilarQuestionV2(9),
    @SerializedName("10") WrongQuestion(10),
    @SerializedName("11") ExerciseItem(11),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FeedbackType? = fromValue(value)
        /**
         * A new constant needs a matching branch here, or fromValue returns null for its code even
         * though Gson still maps it.
         */
        fun fromValue(value: Int): FeedbackType? = when (value) {
            0 -> Unknown
            1 -> Question
            2 -> Analysis
            3 -> Wiki
            4 -> OralCorrectionDetail
            5 -> Solution_PPT
            6 -> Conversation
            7 -> CorrectAnalysis
            8 -> ReAnswer
            9 -> SimilarQuestionV2
            10 -> WrongQuestion
            11 -> ExerciseItem
            else -> null
        }
    }

}
