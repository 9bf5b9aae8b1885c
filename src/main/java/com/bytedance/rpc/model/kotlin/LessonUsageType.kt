/*
 * Enumerates lesson usage types with integer codes 0 to 13, from systematic and topical to
 * diagnostic, ranking test and lecture use; Gson reads and writes each by its SerializedName
 * string.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LessonUsageType(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Systematic(1),
  @SerializedName("2")
  Topical(2),
  @SerializedName("3")
  Experiential(3),
  @SerializedName("4")
  Trial(4),
  @SerializedName("5")
  Pretest(5),
  @SerializedName("6")
  Diagnostic(6),
  /**
   * SmartPractice is code 7 here, 8 in LessonKind and 2 in LessonScene, so the same constant name
   * carries different codes across these enums.
   */
  @SerializedName("7")
  SmartPractice(7),
  @SerializedName("8")
  RankTest(8),
  @SerializedName("9")
  WritingSkill(9),
  @SerializedName("10")
  ReadingQuestion(10),
  @SerializedName("11")
  Introduction(11),
  @SerializedName("12")
  Summary(12),
  @SerializedName("13")
  Lecture(13);

  companion object {
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    fun fromValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Systematic
      2 -> Topical
      3 -> Experiential
      4 -> Trial
      5 -> Pretest
      6 -> Diagnostic
      7 -> SmartPractice
      8 -> RankTest
      9 -> WritingSkill
      10 -> ReadingQuestion
      11 -> Introduction
      12 -> Summary
      13 -> Lecture
      else -> null
    }
  }
}
