/*
 * Holds the grade-select popup limit, read from grade_select_popup_limit, with a default of 60.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

public data class TutorLimitSettingsData(
	@SerializedName("grade_select_popup_limit")
	val gradePopupLimit: Int = 60
)
