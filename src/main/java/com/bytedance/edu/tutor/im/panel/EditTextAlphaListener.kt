package com.bytedance.edu.tutor.im.panel

import com.bytedance.edu.tutor.im.tools.SendEditTextView

/**
 * A listener that updates the EditText's alpha with the animated value.
 *
 * @param inputView The InputView instance containing the SendEditTextView.
 */
internal class EditTextAlphaListener(
    private val inputView: InputView
) : (Any) -> Unit {

  override fun invoke(value: Any) {
    onAlphaChanged(value)
  }

  /**
   * Expects a Float; if the inputText view is not found, the safe call skips the update.
   */
  private fun onAlphaChanged(it: Any) {
    // 更新alpha值
    inputView.findViewById<SendEditTextView>(R.id.inputText)?.alpha = it as Float
  }
}
