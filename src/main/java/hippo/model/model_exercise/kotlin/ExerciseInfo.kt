/*
 * Gson-mapped summary of one exercise, holding its answered and correct counts, an optional
 * correct rate and an encourage title, read from snake_case JSON keys.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

data class ExerciseInfo(
        @SerializedName("exercise_id")
        var exerciseId:Long,
        @SerializedName("answered_num")
        var answeredNum :Int,
        @SerializedName("correct_num")
        var correctNum:Int,
        @SerializedName("correct_rate")
        var correctRate :Double? = null,
        @SerializedName("encourage_title")
        var encourageTitle: String
):java.io.Serializable{
        override fun toString(): String {
                return "ExerciseInfo(exerciseId=$exerciseId, answeredNum=$answeredNum, correctNum=$correctNum, correctRate=$correctRate, encourageTitle=$encourageTitle)"
        }
}
