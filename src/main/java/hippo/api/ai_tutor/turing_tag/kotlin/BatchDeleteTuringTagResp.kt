/*
 * Returns only a statusInfo for a batch delete, serialized under the key "status_info".
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchDeleteTuringTagResp(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
