package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.WrongBookReviewTimeRange

import java.io.Serializable

/**
 * 练习 错题复习 时间范围
 */
data class WrongBookReviewTimeRangeOption(
        @SerializedName("name")
        var name: String,

        /**
         * 时间范围
         */
        @SerializedName("time_range")
        var timeRange: WrongBookReviewTimeRange
): Serializable
