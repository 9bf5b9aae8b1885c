/*
 * Learn tab reply with Gson mapping snake_case JSON keys onto fields. Only statusInfo has no
 * default and must be passed in the constructor. The other three fields default to null.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLearnTabV2Response(
  @SerializedName("function_cards")
  var functionCards: List<FunctionCardV2>? = null,
  @SerializedName("guidance_config")
  var guidanceConfig: GuidanceConfig? = null,
  @SerializedName("abtest_group")
  var abtestGroup: Int? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
