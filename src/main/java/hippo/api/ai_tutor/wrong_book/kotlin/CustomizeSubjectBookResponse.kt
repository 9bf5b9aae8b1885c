/*
 * Holds one StatusInfo, which Gson maps to and from the JSON key status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomizeSubjectBookResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
