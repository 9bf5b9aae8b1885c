/*
 * Carries one crash description as plain data, each field bound by @SerializedName to a JSON key
 * of the same spelling.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Fields are nullable because an explicit JSON null overrides the defaults.
 */
data class HippoCrashPortrait(
  @SerializedName("processName")
  val processName: String? = "",
  @SerializedName("threadName")
  val threadName: String? = "",
  @SerializedName("clazzName")
  val clazzName: String? = "",
  @SerializedName("methodName")
  val methodName: String? = "",
  @SerializedName("throwableClassName")
  val throwableClassName: String? = "",
  @SerializedName("detailMessage")
  val detailMessage: String? = "",
  @SerializedName("appVersion")
  val appVersion: String? = "",
  @SerializedName("updateVersion")
  val updateVersion: Int? = 0,
  @SerializedName("osVersion")
  val osVersion: Int? = 0,
)
