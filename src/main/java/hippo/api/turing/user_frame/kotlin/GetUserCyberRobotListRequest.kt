/*
 * Request carrying an optional robotType under JSON key robot_type, which stays null unless set.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetUserCyberRobotListRequest(
  @SerializedName("robot_type")
  var robotType: RobotType? = null,
) : Serializable
