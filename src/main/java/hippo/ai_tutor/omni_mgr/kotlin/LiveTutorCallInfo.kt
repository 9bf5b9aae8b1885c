/*
 * Gson-mapped, Java-serializable record of a live tutor call. Each property is bound to a
 * snake_case JSON key and is nullable with a null default, so absent keys stay null.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import hippo.service.common.ai_tutor.kotlin.UserSetting

import java.io.Serializable

/**
 * Status and step values are plain Ints with no range checked here.
 */
data class LiveTutorCallInfo(
    @SerializedName("tutor_id")
    var tutorId: Long? = null,
    @SerializedName("default_loading_step") var defaultLoadingStep: Int? = null,
    @SerializedName("first_round_status") var firstRoundStatus: Int? = null,
    @SerializedName("feedback_status") var feedbackStatus: Int? = null,
    @SerializedName("consume_status") var consumeStatus: Int? = null,
    @SerializedName("tutor_user_setting")
    var tutorUserSetting: UserSetting? = null,
    @SerializedName("ab_params")
    var abParams: AbParams? = null
): Serializable
