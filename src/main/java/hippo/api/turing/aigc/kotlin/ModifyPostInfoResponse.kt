/*
 * Response to a post change that carries only a status object, mapped from the status_info JSON
 * key.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModifyPostInfoResponse (
    @SerializedName("status_info")
    var statusInfo : StatusInfo? = null,
) : Serializable{}
