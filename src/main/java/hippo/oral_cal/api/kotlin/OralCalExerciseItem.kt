/*
 * Carries one exercise record whose properties Gson binds to snake_case JSON keys, and which is
 * Serializable for Java serialization.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * answers and userAnswers share the same three-level list nesting; Gson sets properties by
 * reflection, so a missing key can leave a non-null type null.
 */
data class OralCalExerciseItem(
        @SerializedName("exercise_id")
        var exerciseId: Long,
        @SerializedName("catalog_id")
        var catalogId: String,
        @SerializedName("base_point_id")
        var basePointId: Long,
        @SerializedName("item_content")
        var itemContent: String,
        @SerializedName("answers")
        var answers: List<List<List<String>>>,
        @SerializedName("tips")
        var tips: String,
        @SerializedName("user_answers")
        var userAnswers: List<List<List<String>>>,
        @SerializedName("image_urls")
        var imageUrls: List<String>,
        @SerializedName("is_correct")
        var isCorrect: Boolean,
        @SerializedName("created_at")
        var createdAt: Long,
        @SerializedName("index")
        var index: Int): Serializable
