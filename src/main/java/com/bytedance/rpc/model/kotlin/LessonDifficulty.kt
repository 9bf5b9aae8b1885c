/*
 * Enumerates lesson difficulty codes 0 to 4, which Gson serializes through each constant's
 * SerializedName string.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 课程难度 */
@RpcKeep
enum class LessonDifficulty(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** 简单 */
  @SerializedName("1")
  Simple(1),
  /** 一般 */
  @SerializedName("2")
  General(2),
  /** 较难 */
  @SerializedName("3")
  Difficult(3),
  /** 常见 */
  @SerializedName("4")
  Common(4);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    /**
     * A code such as 5 or -1 gives null, and findByValue forwards here for Java callers.
     */
    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Simple
      2 -> General
      3 -> Difficult
      4 -> Common
      else -> null
    }
  }
}
