package com.bytedance.edu.tutor.im.panel

import android.view.View

/**
 * View 点击事件处理器。
 *
 * @param onClickAction 点击事件回调
 */
internal class ViewClickHandler(
    private val onClickAction: (View) -> Unit
) : (View) -> Unit {

  /**
   * Passes the clicked view unchanged to onClickAction, with no checks.
   */
  override fun invoke(view: View) {
    onClick(view)
  }

  /**
   * 视图包装器点击事件回调。
   *
   * @param view 视图
   */
  private fun onClick(view: View) {
    onClickAction.invoke(view)
  }
}
