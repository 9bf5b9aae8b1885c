/*
 * A click handler that does nothing with any click.
 */
package com.bytedance.edu.tutor.im.panel

import android.view.View

/**
 * 默认空的视图点击监听器。
 */
internal object NoOpViewClickListener : (View) -> Unit {

  override fun invoke(view: View) {
    onClick(view)
  }

  private fun onClick(it: View) {}
}
