/*
 * Gives each resource kind a fixed integer from 0 to 6, which is its JSON form through the
 * annotations; findByValue maps a raw integer back.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ResourceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Question(1),
    @SerializedName("2")
    Wiki(2),
    @SerializedName("3")
    OralCorrectionWrongQuestion(3),
    @SerializedName("4")
    SimilarQuestion(4),
    @SerializedName("5")
    SimilarQuestionV2(5),
    @SerializedName("6")
    ExerciseItem(6);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Question
            2 -> Wiki
            3 -> OralCorrectionWrongQuestion
            4 -> SimilarQuestion
            5 -> SimilarQuestionV2
            6 -> ExerciseItem
            else -> null
        }
    }
}
