/*
 * Enumerates learning states with codes 0 to 2; JSON uses the SerializedName strings, and
 * fromValue, also exposed as findByValue, returns null for other codes.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 学习状态 */
@RpcKeep
enum class LearnStatus(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** 未学习 */
  @SerializedName("1")
  NotLearned(1),
  /** 学完 */
  @SerializedName("2")
  Finished(2);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> NotLearned
      2 -> Finished
      else -> null
    }
  }
}
