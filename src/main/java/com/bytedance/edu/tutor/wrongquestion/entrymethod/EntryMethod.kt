package com.bytedance.edu.tutor.wrongquestion.entrymethod

import androidx.annotation.Keep

/**
 * 录题入口
 */
@Keep
enum class EntryMethod {
  /**
   * 拍照识题
   */
  CAMERA_RECOGNIZE,

  /**
   * 手动录题
   */
  MANUAL_RICH_TEXT,

  /**
   * 导入往期保存成功的卷子
   */
  IMPORT_HISTORY,
}
