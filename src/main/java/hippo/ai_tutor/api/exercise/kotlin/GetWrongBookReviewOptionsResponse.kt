/*
 * Bundles three option lists, a hasWrongQuestion flag and a status, each bound to the snake_case
 * JSON key in its annotation.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so Kotlin callers must pass all five.
 */
data class GetWrongBookReviewOptionsResponse(
    @SerializedName("book_options")
    var bookOptions: List<WrongBookReviewBookOption>,
    @SerializedName("time_range_options")
    var timeRangeOptions: List<WrongBookReviewTimeRangeOption>,
    @SerializedName("duration_options")
    var durationOptions: List<WrongBookReviewDurationOption>,
    @SerializedName("has_wrong_question")
    var hasWrongQuestion: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
