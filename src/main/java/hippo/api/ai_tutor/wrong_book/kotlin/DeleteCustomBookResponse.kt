/*
 * Wraps one StatusInfo under the JSON key status_info, kept as a reassignable var property.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteCustomBookResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
