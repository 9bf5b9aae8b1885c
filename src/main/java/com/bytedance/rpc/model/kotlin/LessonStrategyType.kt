/*
 * Enumerates lesson strategy types by code 0 to 4: question group, lesson, review and lightning,
 * with Unknown at 0.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 课程策略类型 */
@RpcKeep
enum class LessonStrategyType(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** 题组策略 */
  @SerializedName("1")
  QuestionGroupStrategy(1),
  /** 课程策略 */
  @SerializedName("2")
  LessonStrategy(2),
  /** 复习策略 */
  @SerializedName("3")
  ReviewStrategy(3),
  /** 闪电策略 */
  @SerializedName("4")
  LightningStrategy(4);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    /**
     * Returns null for codes outside 0 to 4, for example 5, so callers choose their own fallback.
     */
    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> QuestionGroupStrategy
      2 -> LessonStrategy
      3 -> ReviewStrategy
      4 -> LightningStrategy
      else -> null
    }
  }
}
