/*
 * Holds the Gson-mapped praise dialog settings: market order, feedback switches and texts, and the
 * counting limits that gate popups.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * The Int switches default to 0 and the six limits have non-zero defaults; appMarketOrder,
 * feedbackUrl and the four dialog texts have no default and must always be passed, even as null.
 */
data class PraiseDialogEntity(
  @SerializedName("app_market_order")
  val appMarketOrder: String?,
  @SerializedName("market_xiaomi_jump_comment_enable")
  val xiaomiJumpCommentEnable: Int = 0,
  @SerializedName("market_feedback_dialog_enable")
  val dialogEnable: Int = 0,
  @SerializedName("market_feedback_dialog_system_enable")
  val systemDialogEnable: Int = 0,
  @SerializedName("market_feedback_url")
  val feedbackUrl: String?,
  @SerializedName("dialogTitle")
  val dialogTitle: String?,
  @SerializedName("dialogContent")
  val dialogContent: String?,
  @SerializedName("dialogPositiveButton")
  val dialogPositiveButton: String?,
  @SerializedName("dialogNegativeButton")
  val dialogNegativeButton: String?,
  @SerializedName("popup_feedback_cooldown_days")
  val popupFeedbackCooldownDays: Int = 180,

  @SerializedName("popup_max_total_count")
  val popupMaxTotalCount: Int = 3,

  @SerializedName("popup_recent_days")
  val popupRecentDays: Int = 7,

  @SerializedName("daily_search_count_threshold")
  val dailySearchCountThreshold: Int = 2,

  @SerializedName("recent_active_days_threshold")
  val recentActiveDaysThreshold: Int = 1,

  @SerializedName("recent_active_check_days")
  val recentActiveCheckDays: Int = 2,
) {

  /**
   * True only when all six limits are non-zero; the defaults 180, 3, 7, 2, 1 and 2 pass, while a
   * single limit passed or parsed as 0 makes the whole entity invalid.
   */
  fun isValid(): Boolean {
    return popupFeedbackCooldownDays != 0 && popupMaxTotalCount != 0 && popupRecentDays != 0
      && recentActiveDaysThreshold != 0 && recentActiveCheckDays != 0 && dailySearchCountThreshold != 0
  }

}
