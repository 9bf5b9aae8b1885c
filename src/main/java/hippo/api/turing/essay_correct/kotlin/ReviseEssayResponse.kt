/*
 * Response whose only content is a required statusInfo, serialized under the JSON key status_info.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReviseEssayResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
