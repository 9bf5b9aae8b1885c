/*
 * When the hint animation ends, fixes the hint view at its final alpha, releases its height back
 * to wrap-content, requests a layout of the input panel, then runs the optional cancel-or-end
 * callback.
 */
package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

class HintAnimEndListener(
  private val hintView: View,
  private val alphaTo: Float,
  private val inputView: InputView,
  private val onCancelOrEnd: (() -> Unit)?
) : (Animator) -> Unit {

  override fun invoke(animator: Animator) {
    hintView.alpha = alphaTo
    hintView.updateLayoutParams<ViewGroup.LayoutParams> {
      height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    inputView.binding.inputPanel.requestLayout()
    onCancelOrEnd?.invoke()
  }
}
