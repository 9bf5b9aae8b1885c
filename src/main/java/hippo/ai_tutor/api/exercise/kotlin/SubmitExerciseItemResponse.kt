package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus
import hippo.model.model_exercise.kotlin.AnswerContent

import java.io.Serializable

/**
 * 提交练习题目的答案
 */
data class SubmitExerciseItemResponse(

        // 结果状态
        @SerializedName("result_status")
        var resultStatus: ExerciseItemResultStatus,

        /**
         * 正确答案
         */
        @SerializedName("correct_answer_content")
        var correctAnswerContent: AnswerContent? = null,

        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
