/*
 * Describes the device and app under snake_case JSON keys. Every field is nullable with a null
 * default, so callers set only what they know. versionCode is a String, while appVersion and osApi
 * are Ints.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
  @SerializedName("device_id") var deviceId: Long? = null,
  @SerializedName("rear_camera") var rearCamera: Boolean? = null,
  @SerializedName("version_code") var versionCode: String? = null,
  @SerializedName("update_version_code") var updateVersionCode: String? = null,
  @SerializedName("channel") var channel: String? = null,
  @SerializedName("device_platform") var devicePlatform: String? = null,
  @SerializedName("device_type") var deviceType: String? = null,
  @SerializedName("os_version") var osVersion: String? = null,
  @SerializedName("os_api") var osApi: Int? = null,
  @SerializedName("openudid") var openudid: String? = null,
  @SerializedName("uuid") var uuid: String? = null,
  @SerializedName("app_version") var appVersion: Int? = null
)
