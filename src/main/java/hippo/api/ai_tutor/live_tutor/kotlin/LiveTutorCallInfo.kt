/*
 * Describes one tutor call as a Gson-mapped Serializable value, grouping several integer status
 * codes with a UserSetting and AbParams.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.biz.kotlin.UserSetting

import java.io.Serializable

/**
 * Every field is nullable with a null default, so any subset can be set; Java serialization also
 * needs UserSetting and AbParams to be Serializable.
 */
data class LiveTutorCallInfo(
    @SerializedName("tutor_id")
    var tutorId: Long? = null,
    @SerializedName("default_loading_step")
    var defaultLoadingStep: Int? = null,
    @SerializedName("first_round_status")
    var firstRoundStatus: Int? = null,
    @SerializedName("feedback_status")
    var feedbackStatus: Int? = null,
    @SerializedName("consume_status")
    var consumeStatus: Int? = null,
    @SerializedName("tutor_user_setting")
    var tutorUserSetting: UserSetting? = null,
    @SerializedName("ab_params")
    var abParams: AbParams? = null
) : Serializable {
}
