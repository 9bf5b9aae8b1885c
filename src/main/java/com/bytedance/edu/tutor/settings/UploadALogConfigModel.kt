/*
 * Gson-mapped per-case upload switch, off by default, with times defaulting to 5.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class UploadALogConfigModel(
  @SerializedName("enable")
  val enable: Boolean = false,
  @SerializedName("times")
  val times: Int = 5,
)
