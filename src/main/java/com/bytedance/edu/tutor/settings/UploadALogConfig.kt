package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Description:
 * App Settings 云控配置
 **/
data class UploadALogConfig(
  @SerializedName("enable")
  val enable: Boolean = false,
  @SerializedName("header_times_debug")
  val headerTimesDebug: UploadALogConfigModel? = null,
  @SerializedName("loading_catch_error")
  val loadingCatchError: UploadALogConfigModel? = null,
  @SerializedName("feedback_upload")
  val feedbackUpload: UploadALogConfigModel? = null,

)
