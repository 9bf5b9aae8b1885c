package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.model.model_exercise.kotlin.AnswerContent

import java.io.Serializable

/**
 * 提交练习题目的答案
 */
data class SubmitExerciseItemRequest(
        @SerializedName("exercise_id")
        var exerciseId: Long,

        @SerializedName("exercise_item_id")
        var exerciseItemId: Long,

        @SerializedName("answer_type")
        var answerType: AnswerType,

        @SerializedName("answer_content")
        var answerContent: AnswerContent
) : Serializable
