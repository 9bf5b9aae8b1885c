/*
 * Summarizes an exercise by its ids, counts, accuracy and timing figures, nesting its
 * OralCalExerciseItem entries, each field bound to a snake_case JSON key.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * spent is an Int but averageSpent is a Double, so the average keeps any fractional part.
 */
data class OralCalExercise(

    @SerializedName("point_id")
    var pointId: Long,
    @SerializedName("point_name")
    var pointName: String,

    @SerializedName("exercise_id")
    var exerciseId: Long,
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("question_count")
    var questionCount: Int,
    @SerializedName("accuracy")
    var accuracy: Double,
    @SerializedName("spent")
    var spent: Int,
    @SerializedName("average_spent")
    var averageSpent: Double,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("oral_cal_exercise_items")
    var oralCalExerciseItems: MutableList<OralCalExerciseItem>
) : Serializable
