/*
 * Groups optional popup limits: cooldown days, a total count cap, day windows and activity and
 * daily search thresholds, each under a snake_case Gson key.
 */
package hippo.api.turing.user_popup.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so an unset value stays distinct from zero.
 */
data class PopupClientConfig(
    @SerializedName("popup_feedback_cooldown_days")
    var popupFeedbackCooldownDays: Int? = null,

    @SerializedName("popup_max_total_count")
    var popupMaxTotalCount: Int? = null,

    @SerializedName("popup_recent_days")
    var popupRecentDays: Int? = null,

    @SerializedName("recent_active_days_threshold")
    var recentActiveDaysThreshold: Int? = null,

    @SerializedName("recent_active_check_days")
    var recentActiveCheckDays: Int? = null,

    @SerializedName("daily_search_count_threshold")
    var dailySearchCountThreshold: Int? = null
) : Serializable
