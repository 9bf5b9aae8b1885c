/*
 * Holds the reply of an internal call as a raw JSON string in respJson, next to a StatusInfo; both
 * are declared non-null.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class InternalCallResponse(
        @SerializedName(value = "resp_json") var respJson: String,
        @SerializedName(value = "status_info") var statusInfo: StatusInfo
) : Serializable
