/*
 * Question data with the same JSON keys and types as the matching OralCalExerciseItem fields, but
 * with no exercise id, user answers, images, correctness or timestamp.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralCalQuestion(
        @SerializedName("item_content")
        var itemContent: String,
        @SerializedName("answers")
        var answers: List<List<List<String>>>,
        @SerializedName("tips")
        var tips: String,
        @SerializedName("catalog_id")
        var catalogId: String,
        @SerializedName("base_point_id")
        var basePointId: Long,
        @SerializedName("index")
        var index: Int): Serializable
