/*
 * At animation start, runs the optional caller callback first. It then sets the hint view to its
 * starting alpha and a fixed starting height and requests a layout of the input panel, so the
 * first frame begins from those values.
 */
package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

class HintAnimStartListener(
  private val onStart: (() -> Unit)?,
  private val hintView: View,
  private val alphaFrom: Float,
  private val inputView: InputView,
  private val heightFrom: Int
) : (Animator) -> Unit {

  override fun invoke(animator: Animator) {
    onStart?.invoke()
    hintView.alpha = alphaFrom
    hintView.updateLayoutParams<ViewGroup.LayoutParams> {
      height = heightFrom
    }
    inputView.binding.inputPanel.requestLayout()
  }
}
