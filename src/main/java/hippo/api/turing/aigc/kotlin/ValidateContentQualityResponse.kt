/*
 * Reply to a content quality check that carries only the status_info result, which stays null
 * until set.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ValidateContentQualityResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable
