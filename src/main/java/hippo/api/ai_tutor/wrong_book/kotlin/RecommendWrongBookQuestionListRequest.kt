/*
 * Serializable request for a recommended wrong-book question list, mapped to snake_case JSON keys
 * by Gson.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

/**
 * Scene and subject must be given; source, startTime and endTime default to null, so callers may
 * leave them unset.
 */
data class RecommendWrongBookQuestionListRequest(
        @SerializedName("scene")
        var scene: RecommendScene,
        @SerializedName("subject")
        var subject: Subject,
        @SerializedName("source")
        var source: WrongBookQuestionSource? = null,
        @SerializedName("start_time")
        var startTime: Long? = null,
        @SerializedName("end_time")
        var endTime: Long? = null) : java.io.Serializable {
}
