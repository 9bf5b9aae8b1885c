/*
 * Holds the list parsed from the crash_portraits field; it defaults to null.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class CrashPortraitSettingsData(
  @SerializedName("crash_portraits")
  val portraitData: List<HippoCrashPortrait>? = null
)
