package com.bytedance.edu.tutor.im.panel

import com.bytedance.edu.tutor.im.tools.SendEditTextView

/**
 * 延迟操作执行器。
 *
 * @param shouldDelay 是否需要延迟执行
 * @param view 视图
 * @param block 待执行的操作
 */
internal class DelayedActionRunner(
    private val shouldDelay: Boolean,
    private val view: SendEditTextView,
    private val block: () -> Unit
) : () -> Unit {

  override fun invoke() {
    runDelayed()
  }

  private fun runDelayed() {
    if (shouldDelay) {
      // Posted on the view's queue to run after 50 ms; otherwise block runs synchronously within
      // this call.
      view.postDelayed({ block() }, 50L)
    } else {
      block()
    }
  }
}
