/*
 * Carries one result, the response payload as a raw JSON string.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class InternalCallResponse (
  @SerializedName("resp_json")
  var respJson: String
): Serializable
