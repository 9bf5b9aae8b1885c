/*
 * A Gson-mapped response that holds an is_already_operate flag and a StatusInfo, and either may be
 * null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IsToBeLikePostResponse(
  @SerializedName("is_already_operate")
  var isAlreadyOperate: Boolean? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
) : Serializable
