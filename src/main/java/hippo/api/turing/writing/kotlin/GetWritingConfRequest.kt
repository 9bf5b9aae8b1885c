/*
 * Asks for the writing configuration for an optional grade and subject; both default to null and
 * serialize under the keys "grade" and "subject".
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWritingConfRequest(
    @SerializedName("grade")        var grade: Grade? = null,
    @SerializedName("subject")      var subject: Subject? = null
): Serializable
