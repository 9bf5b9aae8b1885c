/*
 * Carries one internal call: a psm, a method name and the request body already encoded as a JSON
 * string, all declared non-null.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class InternalCallRequest(
        @SerializedName(value = "psm") var psm: String,
        @SerializedName(value = "name") var name: String,
        @SerializedName(value = "req_json") var reqJson: String
) : Serializable
