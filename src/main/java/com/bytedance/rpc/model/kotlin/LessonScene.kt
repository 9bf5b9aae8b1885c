/*
 * Enumerates lesson scenes (AI course, practice or test) with codes 0 to 3 that Gson reads and
 * writes as SerializedName strings; fromValue gives null for any other code.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 课程场景 */
@RpcKeep
enum class LessonScene(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** ai课程 */
  @SerializedName("1")
  AICourse(1),
  /** 刷题 */
  @SerializedName("2")
  SmartPractice(2),
  /** 测评 */
  @SerializedName("3")
  Test(3);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> AICourse
      2 -> SmartPractice
      3 -> Test
      else -> null
    }
  }
}
