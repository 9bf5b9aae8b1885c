/*
 * Response payload holding only a required StatusInfo, which Gson maps from status_info; the class
 * is Serializable.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateWritingRatingInfoResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
