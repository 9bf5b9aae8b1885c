/*
 * Holds the reselect limits: times defaults to 10 and durationSec to 60.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class SolutionReselectConfig(
  @SerializedName("times")
  @JvmField
  val times: Int = 10,
  @SerializedName("duration_sec")
  @JvmField
  val durationSec: Int = 60,
)
