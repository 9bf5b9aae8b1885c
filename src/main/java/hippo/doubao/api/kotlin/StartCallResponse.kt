/*
 * Response to starting a call, holding what a client needs to join a real-time session: a call id,
 * a room id, a token, the bot's user id, an app id and a test flag. Live tutor call details are
 * optional, and status info is a required field.
 */
package hippo.doubao.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.doubao.live_tutor.kotlin.LiveTutorCallInfo

import java.io.Serializable

/**
 * Only liveTutorCallInfo has a default, so Kotlin code constructing this class must supply every
 * other field.
 */
data class StartCallResponse(@SerializedName("rtc_call_id")
                             var rtcCallId: Long,
                             @SerializedName("rtc_room_id")
                             var rtcRoomId: String,
                             @SerializedName("rtc_token")
                             var rtcToken: String,
                             @SerializedName("bot_rtc_user_id")
                             var botRtcUserId: String,
                             @SerializedName("rtc_app_id")
                             var rtcAppId: String,
                             @SerializedName("is_test")
                             var isTest: Boolean,
                             @SerializedName("live_tutor_call_info")
                             var liveTutorCallInfo: LiveTutorCallInfo? = null,
                             @SerializedName("status_info")
                             var statusInfo: StatusInfo) : Serializable
