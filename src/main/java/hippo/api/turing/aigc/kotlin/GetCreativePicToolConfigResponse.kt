/*
 * Holds the creative picture tool list and status info, read from JSON by Gson through the
 * snake_case keys below.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields default to null, so a missing key leaves null rather than an empty list.
 */
data class GetCreativePicToolConfigResponse(
  @SerializedName("creative_tool_list")
  var creativeToolList: List<CreativePicToolConfig>? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
): Serializable
