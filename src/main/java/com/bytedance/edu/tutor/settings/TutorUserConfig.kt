/*
 * Holds the grade select popup title, which is null when not set.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorUserConfig(
  @SerializedName("grade_select_popup_title")
  @JvmField
  val gradeSelectTitle: String? = null,
)
