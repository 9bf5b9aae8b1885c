/*
 * Pairs a call name with its request payload, which is kept as a raw JSON string.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class InternalCallRequest (
  @SerializedName("name")
  var name: String,
  @SerializedName("req_json")
  var reqJson: String
): Serializable
