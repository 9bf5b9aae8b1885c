/*
 * Gson maps a tutor id, integer status codes, a UserSetting and AbParams into this serializable
 * holder.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.doubao.biz.kotlin.UserSetting
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor. Any key absent from the JSON leaves its property null, so each status must be
 * null-checked before use.
 */
data class LiveTutorCallInfo(@SerializedName("tutor_id")
var tutorId: Long? = null, @SerializedName("default_loading_step")
var defaultLoadingStep: Int? = null, @SerializedName("first_round_status")
var firstRoundStatus: Int? = null, @SerializedName("feedback_status")
var feedbackStatus: Int? = null, @SerializedName("consume_status")
var consumeStatus: Int? = null, @SerializedName("tutor_user_setting")
var tutorUserSetting: UserSetting? = null, @SerializedName("ab_params")
var abParams: AbParams? = null) : Serializable
