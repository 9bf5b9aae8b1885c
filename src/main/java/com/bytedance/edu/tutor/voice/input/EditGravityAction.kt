/*
 * Sets the edit field's line mode and gravity from the keyboard state; when the keyboard is shown,
 * the hint text is measured to choose between top and centered alignment.
 */
package com.bytedance.edu.tutor.voice.input

import com.bytedance.edu.tutor.im.tools.SendEditTextView
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import kotlin.math.max

class EditGravityAction(private val editText: SendEditTextView,
  private val isKeyboardShown: Boolean,
  private val inputView: InputView) : () -> Unit {

  override fun invoke() {
    // Single line while the keyboard is hidden; multi-line up to the input view's limit while it
    // is shown.
    editText.isSingleLine = !isKeyboardShown
    if (isKeyboardShown) {
      editText.maxLines = inputView.editMaxLine
    }

    val hintLine = if (isKeyboardShown) {
      val hintPaint = TextPaint().apply {
        textSize = editText.textSize
        typeface = editText.typeface
      }
      // Text width inside the padding, clamped to zero so a view with width 0 and some padding
      // never yields a negative layout width.
      val hintWidth =
        max(
          editText.width - editText.paddingLeft - editText.paddingRight,
          0
        )
      val hintLayout =
        StaticLayout.Builder.obtain(
          inputView.hintText,
          0,
          inputView.hintText.length,
          hintPaint,
          hintWidth
        )
          .build()
      hintLayout.lineCount
    } else {
      1
    }
    // A hint that wraps to two or more lines is pinned to the top; one line stays vertically
    // centered, and the hidden case is fixed at 1.
    editText.gravity =
      if (hintLine > 1) {
        Gravity.TOP or Gravity.START
      } else {
        Gravity.CENTER_VERTICAL or Gravity.START
      }
  }
}
