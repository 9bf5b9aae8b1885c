package com.bytedance.edu.tutor.im.panel

/**
 * Ordinals follow declaration order, so CHAT is 0 and QA is 1.
 */
enum class InputScene {
  /**
   * 表示当前场景是普通的聊天
   */
  CHAT,

  /**
   * 表示当前场景是 QA
   */
  QA
}
