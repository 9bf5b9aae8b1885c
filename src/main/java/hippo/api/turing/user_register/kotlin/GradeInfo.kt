/*
 * Pairs a Grade value with a display string, which Gson reads and writes under the keys grade and
 * name.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GradeInfo(
        @SerializedName(value = "grade")
        var grade: Grade,
        @SerializedName(value = "name")
        var name: String
) : Serializable
