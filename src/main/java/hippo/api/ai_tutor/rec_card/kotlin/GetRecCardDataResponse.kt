/*
 * Returns an optional recommendation card together with the status of the request.
 */
package hippo.api.ai_tutor.rec_card.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * card defaults to null, so callers must check it; statusInfo has no default and must be supplied.
 */
data class GetRecCardDataResponse(
        @SerializedName("card")
        var card: RecCard? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
