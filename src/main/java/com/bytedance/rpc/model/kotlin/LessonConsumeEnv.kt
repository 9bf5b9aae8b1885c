/*
 * Enumerates the environment a lesson is consumed in, formal or offline, by integer code;
 * fromValue returns null, not UnKnown, for any code besides 0, 1 or 2.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LessonConsumeEnv(val value: Int) {
  @SerializedName("0")
  UnKnown(0),
  /** 正式 */
  @SerializedName("1")
  Formal(1),
  /** 离线 */
  @SerializedName("2")
  Offline(2);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> UnKnown
      1 -> Formal
      2 -> Offline
      else -> null
    }
  }
}
