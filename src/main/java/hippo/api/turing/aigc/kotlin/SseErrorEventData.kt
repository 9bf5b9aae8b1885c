/*
 * Wraps one StatusInfo, keyed status_info, as an SSE error payload.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

data class SseErrorEventData(
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
) {}
