/*
 * Holds the settings for a wrong-book review. Gson binds each property to the snake_case JSON key
 * in its annotation, and every field defaults to null, so any of them may be omitted.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongBookReviewParam(
    @SerializedName("customized_book_id")
    var customizedBookId: Long? = null,
    @SerializedName("time_range")
    var timeRange: WrongBookReviewTimeRange? = null,
    @SerializedName("target_question_num")
    var targetQuestionNum: Int? = null,
    @SerializedName("subject")
    var subject: Int? = null
) : Serializable
