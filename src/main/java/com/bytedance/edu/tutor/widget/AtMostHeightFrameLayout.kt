/*
 * Measures this frame with an AT_MOST height of Int.MAX_VALUE shr 2, so children size it to their
 * content whatever height the parent offers, and with an exact zero height while GONE.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class AtMostHeightFrameLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (this.visibility == View.GONE) {
      super.onMeasure(
          widthMeasureSpec, MeasureSpec.makeMeasureSpec(
          0, MeasureSpec.EXACTLY))
    } else {
      // The shift keeps the size within the bits a MeasureSpec has for size, as its top two bits
      // hold the mode.
      super.onMeasure(
          widthMeasureSpec,
          MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
      )
    }
  }
}
