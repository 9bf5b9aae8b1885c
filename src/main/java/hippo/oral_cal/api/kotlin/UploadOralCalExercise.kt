/*
 * Describes one exercise for upload: summary figures for a point, followed by its items, each
 * written as a nested JSON object.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The trailing comma after exerciseId is valid Kotlin syntax and has no effect.
 */
data class UploadOralCalExercise (
    @SerializedName("point_id")var pointId:Long,
    @SerializedName("point_name")var pointName:String,
    @SerializedName("question_count")var questionCount:Int,
    @SerializedName("accuracy")var accuracy:Double,
    @SerializedName("spent")var spent:Int,
    @SerializedName("average_spent")var averageSpent:Double,
    @SerializedName("oral_cal_exercise_items") var oralCalExerciseItems:List<UploadOralCalExerciseItem>,
    @SerializedName("exercise_id") var exerciseId: Long,
):Serializable
