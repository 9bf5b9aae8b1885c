/*
 * Reply to a story session rating that carries only a StatusInfo, null when status_info is absent.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RateStorySessionResponse (

  @SerializedName("status_info")
  var statusInfo : StatusInfo? = null

) : Serializable
