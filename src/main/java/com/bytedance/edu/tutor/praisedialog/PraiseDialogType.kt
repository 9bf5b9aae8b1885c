package com.bytedance.edu.tutor.praisedialog

/**
 * Only DEFAULT reads its texts from server config; XIAOMI switches to its own layout variant.
 */
enum class PraiseDialogType {

  /**
   * 解析页五星
   */
  ANALYSIS,

  /**
   * 解答页五星
   */
  SOLUTION,

  /**
   * 批改页五星
   */
  CORRECTION,

  /**
   * 提问五星好评
   */
  QUESTION,

  /**
   * 写作五星好评
   */
  WRITING,

  /**
   * 配置弹窗
   */
  DEFAULT,

  /**
   * "小米" 商店弹窗
   */
  XIAOMI,
}
