/*
 * Robot list reply whose list is declared non-null and is read from the camelCase JSON key
 * cyberRobots, unlike the snake_case key status_info.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetUserCyberRobotListResponse(
  @SerializedName("cyberRobots")
  var cyberRobots: List<CyberRobot>,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
