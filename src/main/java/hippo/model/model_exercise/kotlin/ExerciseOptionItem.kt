/*
 * One option of an exercise item, Gson-mapped from key, content and is_correct; all three are
 * required non-null properties with no defaults.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

data class ExerciseOptionItem(
        @SerializedName("key")
        var key: String,
        @SerializedName("content")
        var content: String,
        @SerializedName("is_correct")
        var isCorrect: Boolean
):java.io.Serializable{
        override fun toString(): String {
                return "ExerciseOptionItem(key=$key, content=$content, isCorrect=$isCorrect)"
        }
}
