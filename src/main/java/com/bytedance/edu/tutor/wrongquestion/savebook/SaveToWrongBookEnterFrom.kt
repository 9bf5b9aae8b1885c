/*
 * Maps each save-to-wrong-book source to the string in value. Several values differ from their
 * names, such as CAMERA_RECORD to wrong_questions_record.
 */
package com.bytedance.edu.tutor.wrongquestion.savebook

import androidx.annotation.Keep

@Keep
enum class SaveToWrongBookEnterFrom(val value: String) {
  /**
   * 错题详情页
   */
  WRONG_QUESTION_DETAIL("wrong_questions_detail"),

  /**
   * 拍照录题
   */
  CAMERA_RECORD("wrong_questions_record"),

  /**
   * 录题入口弹框
   */
  RECORD_ENTRY_DIALOG("wrong_questions_text_record"),

  /**
   * 错题集
   */
  WRONG_QUESTION_COLLECTION("wrong_questions_collection"),

  /**
   * 测试
   */
  TEST("test")
}
