/*
 * Handles clicks on the mode toggle. Each click flips the button's selected state, where selected
 * means voice and unselected means keyboard. Unless the button's tag is true, the click records
 * the new mode and switches the input method to it.
 */
package com.bytedance.edu.tutor.im.panel

import android.view.View
import android.widget.ImageView
import com.bytedance.edu.tutor.im.tools.InputMethodStore
import com.ss.android.agilelogger.ALog

/**
 * 输入模式视图切换点击监听器。
 *
 * @param imageView 切换按钮
 * @param inputView 上下文
 */
internal class InputModeToggleListener(
    private val imageView: ImageView,
    private val inputView: InputView
) : (View) -> Unit {

  override fun invoke(view: View) {
    onClick(view)
  }

  private fun onClick(view: View) {
    // 切换当前模式
    imageView.isSelected = !imageView.isSelected
    val currentMode = if (imageView.isSelected) InputMethod.VOICE else InputMethod.KEYBOARD

    ALog.i(
        inputView.logTag,
        "Check Change tag: ${imageView.tag}, currentMode=${currentMode.name}, isContentEmpty=${inputView.currentText.isNullOrEmpty()} ")
    // A tag of true suppresses tracking, switching and the mode-change callback for exactly one
    // click, because the tag is cleared right after. The selected state still flips in that case.
    if (imageView.tag != true) {
      inputView.tracker?.onEvent("change_input_mode", currentMode)
      inputView.switchInputMethod(currentMode)
      InputMethodStore.track(currentMode)
      inputView.panelEvents?.onModeChange?.invoke(currentMode)
    }
    imageView.tag = null
  }
}
