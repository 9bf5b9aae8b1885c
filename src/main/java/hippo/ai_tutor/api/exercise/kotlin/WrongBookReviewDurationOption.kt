package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 练习 错题复习 练习时长（题量）
 */
data class WrongBookReviewDurationOption(
        @SerializedName("name")
        var name: String,

        /**
         * 生成的题量
         */
        @SerializedName("target_question_num")
        var targetQuestionNum: Int
) : Serializable
