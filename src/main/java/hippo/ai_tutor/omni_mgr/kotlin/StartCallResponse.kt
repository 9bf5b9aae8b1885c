/*
 * Holds the reply to starting a call, with Gson mapping each snake_case JSON key onto the Kotlin
 * property below it.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property except liveTutorCallInfo must be supplied when built in Kotlin; liveTutorCallInfo
 * defaults to null.
 */
data class StartCallResponse(
	@SerializedName("rtc_call_id")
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
	var liveTutorCallInfo: LiveTutorCallInfo? = null
) : Serializable
