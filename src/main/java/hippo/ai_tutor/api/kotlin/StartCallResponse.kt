package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorCallInfo
import java.io.Serializable

/**
 * Each field maps to a snake_case JSON key through SerializedName, so a key string must match the
 * server's name exactly. Java serialization also needs LiveTutorCallInfo and StatusInfo to be
 * Serializable.
 */
data class StartCallResponse(
  /**
   * 本次语音通话 ID
   */
  @SerializedName("rtc_call_id") var rtcCallId: Long,
  /**
   * RTC 房间 ID
   */
  @SerializedName("rtc_room_id") var rtcRoomId: String,
  /**
   * 用户加入 RTC 房间的 token
   */
  @SerializedName("rtc_token") var rtcToken: String,
  /**
   * AI 讲师加入 RTC 的 UID
   */
  @SerializedName("bot_rtc_user_id") var botRtcUserId: String,
  /**
   * RTC 服务的 App ID
   */
  @SerializedName("rtc_app_id") var rtcAppId: String,
  /**
   * 是否为测试流程
   */
  @SerializedName("is_test") var isTest: Boolean,
  /**
   * 实时语音辅导通话信息
   */
  @SerializedName("live_tutor_call_info") var liveTutorCallInfo: LiveTutorCallInfo? = null,
  @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
