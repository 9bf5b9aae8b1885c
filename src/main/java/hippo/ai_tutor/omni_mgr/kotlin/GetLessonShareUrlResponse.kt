/*
 * Wraps the share link returned for a lesson as one non-null string.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetLessonShareUrlResponse (
  @SerializedName("share_url")
  var shareUrl: String
): Serializable
