/*
 * Gson-serialized response for a batch turing tag update, carrying only the status_info result.
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BatchUpdateTuringTagResp(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
