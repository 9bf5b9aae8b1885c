/*
 * Sets the input view to single-line or multiline, then picks its gravity. In multiline mode it
 * lays out the default hint at the view's content width to see whether the hint wraps. A wrapped
 * hint is pinned to the top, and anything else is vertically centered.
 */
package com.bytedance.edu.tutor.im.panel

import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import com.bytedance.edu.tutor.im.tools.SendEditTextView
import kotlin.math.max

/**
 * Hint layout updater
 *
 * @param view The target view
 * @param multiline Whether the view should support multiline
 * @param inputView The InputView instance
 */
internal class HintLayoutUpdater(
    private val view: SendEditTextView,
    private val multiline: Boolean,
    private val inputView: InputView
) : () -> Unit {

  override fun invoke() {
    updateLayout()
  }

  private fun updateLayout() {
    view.isSingleLine = !multiline
    if (multiline) {
      view.maxLines = inputView.maxLines
    }
    // The hint is measured with the view's own text size and typeface. The width is clamped at 0
    // in case padding exceeds the width, for example before the view is measured. Single-line mode
    // always counts as 1 line.
    val lineCount =
        if (multiline) {
          StaticLayout.Builder.obtain(
                  inputView.defaultHint,
                  0,
                  inputView.defaultHint.length,
                  TextPaint().apply {
                    textSize = view.textSize
                    typeface = view.typeface
                  },
                  max(view.width - view.paddingLeft - view.paddingRight, 0))
              .build()
              .lineCount
        } else 1

    // For example, a hint that wraps to 2 lines gets TOP|START, while a 1-line hint gets
    // START|CENTER_VERTICAL.
    view.gravity =
        if (lineCount > 1) Gravity.TOP or Gravity.START else Gravity.START or Gravity.CENTER_VERTICAL
  }
}
