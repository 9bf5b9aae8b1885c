package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 消息状态
 */
data class StatusInfo(
  @SerializedName(value = "status_code")
  var statusCode: Int,
  @SerializedName(value = "status_msg")
  var statusMsg: String,
  @SerializedName(value = "toast_msg")
  var toastMsg: String,
  @SerializedName(value = "err_tips")
  var errTips: String,
  @SerializedName(value = "server_time")
  var serverTime: Long,
  @SerializedName(value = "extra")
  var extra: Map<String, String>,
) : Serializable
