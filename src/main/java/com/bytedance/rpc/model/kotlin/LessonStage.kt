/*
 * Enumerates the current stage of a lesson, from waiting for or giving an answer to correcting and
 * finishing, by integer code 0 to 4; fromValue returns null otherwise.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/** 课程当前阶段 */
@RpcKeep
enum class LessonStage(val value: Int) {
  /** 未知 */
  @SerializedName("0")
  Unknown(0),
  /** 作答中 */
  @SerializedName("1")
  Answering(1),
  /** 纠正中 */
  @SerializedName("2")
  Correcting(2),
  /** 学习结束 */
  @SerializedName("3")
  Finish(3),
  /** 等待作答 */
  @SerializedName("4")
  WaitingAnswer(4);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Answering
      2 -> Correcting
      3 -> Finish
      // Code order is not stage order: WaitingAnswer is 4, after Finish at 3.
      4 -> WaitingAnswer
      else -> null
    }
  }
}
