/*
 * Holds an optional Grade under the JSON key grade, left null when not passed in.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCustomizeBookListRequest(
    @SerializedName("grade")
    var grade: Grade? = null
) : Serializable {
}
