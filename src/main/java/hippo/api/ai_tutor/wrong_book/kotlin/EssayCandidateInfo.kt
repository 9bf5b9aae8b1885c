/*
 * Holds one essay candidate for Gson under snake_case JSON keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only theme has a default, which is null; type, body and submit key must be given at
 * construction.
 */
@RpcKeep
data class EssayCandidateInfo(
  @SerializedName("essay_candidate_type")
  var essayCandidateType: EssayCandidateType,
  @SerializedName("raw_str_body")
  var rawStrBody: String,
  @SerializedName("theme")
  var theme: String? = null,
  @SerializedName("submit_unique_key")
  var submitUniqueKey: String
) : Serializable
