package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 控制讲解的消息
 */
data class StartControlMsg(
  @SerializedName(value = "tutor_id")
  var tutorId: Long? = null,
  @SerializedName(value = "control_action")
  var controlAction: ControlAction,
  @SerializedName(value = "search_id")
  var searchId: Long? = null,
  @SerializedName(value = "res_id")
  var resId: Long? = null,
) : Serializable
