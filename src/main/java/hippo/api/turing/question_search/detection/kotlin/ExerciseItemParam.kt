/*
 * Wraps one optional exercise item id, serialized by Gson as exercise_item_id.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExerciseItemParam(
    @SerializedName("exercise_item_id")
    var exerciseItemId: Long? = null
): Serializable
