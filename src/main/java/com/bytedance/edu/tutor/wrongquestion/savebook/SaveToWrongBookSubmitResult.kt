package com.bytedance.edu.tutor.wrongquestion.savebook

import androidx.annotation.Keep
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

/**
 * 收录错题集对话框提交结果
 */
@Keep
data class SaveToWrongBookSubmitResult(
  /**
   * 是否提交成功
   */
  val success: Boolean,

  /**
   * 是否取消了对话框
   */
  val canceled: Boolean,

  /**
   * 如果提交成功，返回的错题集对象
   */
  val customizeBook: CustomizeBook? = null
)
