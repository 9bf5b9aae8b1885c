/*
 * Holds a wrong-book search result: an optional subject, null by default, and the required status
 * info, each mapped to its JSON key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WrongBookQuestionSearchResponse(

    @SerializedName("subject")
    var subject: Subject? = null, 

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
