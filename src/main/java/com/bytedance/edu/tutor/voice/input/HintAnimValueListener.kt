/*
 * On each animator update, linearly interpolates the hint view's alpha and height from the current
 * fraction, requests a layout of the input panel, and reports the fraction to an optional
 * callback.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

class HintAnimValueListener(
  private val hintView: View,
  private val alphaFrom: Float,
  private val alphaTo: Float,
  private val inputView: InputView,
  private val onValue: ((value: Float) -> Unit)?,
  private val heightFrom: Int,
  private val heightTo: Int
) : (Any) -> Unit {

  override fun invoke(valueAnim: Any) {
    val value = valueAnim as Float
    hintView.alpha = alphaFrom + (alphaTo - alphaFrom) * value
    hintView.updateLayoutParams<ViewGroup.LayoutParams> {
      // Truncated toward zero; for example, 0 to 100 at fraction 0.255 gives 25.
      height = (heightFrom + (heightTo - heightFrom) * value).toInt()
    }
    inputView.binding.inputPanel.requestLayout()
    onValue?.invoke(value)
  }
}
