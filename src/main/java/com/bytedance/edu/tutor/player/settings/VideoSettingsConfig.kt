/*
 * Player options mapped from JSON by their SerializedName keys. Every field is nullable and
 * defaults to null, so a missing key or the factory default leaves the option unset. Callers must
 * pick their own fallback.
 */
package com.bytedance.edu.tutor.player.settings

import com.google.gson.annotations.SerializedName

data class VideoSettingsConfig(
  @JvmField
  @SerializedName("enable_hardware_decode")
  val enableHardwareDecode: Boolean? = null,
  @JvmField
  @SerializedName("enable_hardware_decode_async_init")
  val enableHardwareDecodeAsyncInit: Boolean? = null,
  @JvmField
  @SerializedName("enable_player_looper_thread")
  val enablePlayerLooperThread: Boolean? = null,
  @JvmField
  @SerializedName("enable_fallback_sw_dec")
  val enableFallbackSwDec: Boolean? = null,
  @JvmField
  @SerializedName("double_tap_disable_time")
  val doubleTapDisableTime: Int? = null,
  @JvmField
  @SerializedName("enable_codec_pool")
  val enableCodecPool: Boolean? = null
)
