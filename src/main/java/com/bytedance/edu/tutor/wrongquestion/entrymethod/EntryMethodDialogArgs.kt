/*
 * Carries the options for the entry-method dialog: where it was opened from, which gestures may
 * close it, and two optional strings passed through.
 */
package com.bytedance.edu.tutor.wrongquestion.entrymethod

import androidx.annotation.Keep

@Keep
data class EntryMethodDialogArgs(
  /**
   * 打开入口弹框的入口位置
   */
  val entryPoint: EntryEntryPoint,

  /**
   * 支持点击蒙层关闭弹框
   */
  val enableOutsideDismiss: Boolean = true,

  /**
   * 支持物理按键关闭弹框
   */
  val enableBackPressDismiss: Boolean = true,

  /**
   * 支持拖动关闭弹框
   */
  val enableDragDismiss: Boolean = false,

  val wbqBook: String? = null,

  val trackContextJson: String? = null
)
