/*
 * Request with one optional Subject, which stays null when the caller omits it and is sent as
 * subject.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayConfRequest (
    @SerializedName("subject")
    var subject: Subject? = null
) : Serializable
