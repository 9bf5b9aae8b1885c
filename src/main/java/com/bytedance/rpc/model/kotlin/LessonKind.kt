/*
 * Enumerates the kinds of lesson, from concepts and methods through practice, tests, homework and
 * review tasks, each tied to an integer code from 0 to 29. Gson maps constants to and from JSON by
 * their SerializedName strings, which equal the codes. fromValue and its Java-static alias
 * findByValue map a raw integer back to a constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LessonKind(val value: Int) {
  /**
   * The codes run without gaps from 0 up to 29, so a new kind takes 30. Its SerializedName,
   * constructor value and fromValue branch must all agree.
   */
  @SerializedName("0")
  UnKnown(0),
  /** 概念 */
  @SerializedName("1")
  Concept(1),
  /** 方法 */
  @SerializedName("2")
  Method(2),
  /** 技巧 */
  @SerializedName("3")
  Skill(3),
  /** 能力 */
  @SerializedName("4")
  Ability(4),
  /** 实验 */
  @SerializedName("5")
  Experiment(5),
  /** 知识 */
  @SerializedName("6")
  knowledge(6),
  /** 评估 */
  @SerializedName("7")
  Evaluation(7),
  /** 刷题 */
  @SerializedName("8")
  SmartPractice(8),
  /** 写作技巧 */
  @SerializedName("9")
  WritingSkill(9),
  /** 阅读题目 */
  @SerializedName("10")
  ReadingQuestion(10),
  /** 讲座 */
  @SerializedName("11")
  Lecture(11),
  /** 介绍 */
  @SerializedName("12")
  Introduction(12),
  /** 总结 */
  @SerializedName("13")
  Summary(13),
  /** 冲刺 */
  @SerializedName("14")
  Sprint(14),
  /** 同步类型 */
  @SerializedName("15")
  Synchronism(15),
  /** 复习类型 */
  @SerializedName("16")
  Review(16),
  /** 题型精练 */
  @SerializedName("17")
  QuestionTypePractice(17),
  /** 专题 */
  @SerializedName("18")
  Topic(18),
  /** 知识讲解 */
  @SerializedName("19")
  Explanation(19),
  /** 组合类型 */
  @SerializedName("20")
  Composite(20),
  /** 刷题-个性化推荐 */
  @SerializedName("21")
  PersonalizedPractice(21),
  /** 阶段测试 */
  @SerializedName("22")
  StageTest(22),
  /** 课后作业 */
  @SerializedName("23")
  Homework(23),
  /** 课中随堂测试 */
  @SerializedName("24")
  ClassTest(24),
  /** 复习专项任务 */
  @SerializedName("25")
  ReviewTask(25),
  /** 巩固练习 */
  @SerializedName("26")
  ConsolidationPractice(26),
  /** 课间小测 */
  @SerializedName("27")
  IntervalExercise(27),
  /** 复习测验 */
  @SerializedName("28")
  ReviewQuiz(28),
  /** 专项练习 */
  @SerializedName("29")
  SpecialExercise(29);

  companion object {
    /**
     * JvmStatic lets Java code call LessonKind.findByValue directly instead of going through the
     * Companion instance.
     */
    @JvmStatic
    fun findByValue(value: Int) = fromValue(value)

    /**
     * Matches codes with explicit branches rather than reading the value field, so each branch
     * must stay in step with its constructor argument. For example, 21 returns
     * PersonalizedPractice, while 30 or any negative code returns null.
     */
    fun fromValue(value: Int) = when (value) {
      0 -> UnKnown
      1 -> Concept
      2 -> Method
      3 -> Skill
      4 -> Ability
      5 -> Experiment
      6 -> knowledge
      7 -> Evaluation
      8 -> SmartPractice
      9 -> WritingSkill
      10 -> ReadingQuestion
      11 -> Lecture
      12 -> Introduction
      13 -> Summary
      14 -> Sprint
      15 -> Synchronism
      16 -> Review
      17 -> QuestionTypePractice
      18 -> Topic
      19 -> Explanation
      20 -> Composite
      21 -> PersonalizedPractice
      22 -> StageTest
      23 -> Homework
      24 -> ClassTest
      25 -> ReviewTask
      26 -> ConsolidationPractice
      27 -> IntervalExercise
      28 -> ReviewQuiz
      29 -> SpecialExercise
      else -> null
    }
  }
}
