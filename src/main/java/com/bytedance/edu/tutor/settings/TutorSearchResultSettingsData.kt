/*
 * Holds search result settings for Gson, with each of the four nullable fields bound by
 * @SerializedName to its JSON key and defaulting to null.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorSearchResultSettingsData(
    @SerializedName("show_analysis_hint")
    val showAnalysisHint: String? = null,
    @SerializedName("im_entrance_title")
    val imEntranceTitle: String? = null,
    @SerializedName("search_answer_day1_auth_times_max")
    val authTimesMaxDayOne: Int? = null,
    @SerializedName("search_answer_day2_auth_times_max")
    val authTimesMaxDayTwo: Int? = null
) {}
