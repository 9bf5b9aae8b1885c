/*
 * Configures a value animator for the hint view's transition. The animator runs from 0 to 1, and
 * separate listener objects turn that fraction into alpha and height. The start listener applies
 * the starting values, and the update listener interpolates between the two ranges. Both cancel
 * and end settle on the final alpha with wrap-content height and share one callback.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View
import android.view.animation.Interpolator
import com.bytedance.edu.tutor.animation.AutoValueAnimator

class HintAnimConfigurer(
  private val duration: Long,
  private val interpolator: Interpolator,
  private val hintView: View,
  private val alphaFrom: Float,
  private val alphaTo: Float,
  private val inputView: InputView,
  private val onValue: ((value: Float) -> Unit)?,
  private val heightFrom: Int,
  private val heightTo: Int,
  private val onStart: (() -> Unit)?,
  private val onCancelOrEnd: (() -> Unit)?
) : (AutoValueAnimator) -> Unit {

  override fun invoke(valueAnim: AutoValueAnimator) {
    valueAnim.run {
      // Normalised progress; the value listener scales it into the alpha and height ranges given
      // here.
      setValues(0f, 1f)
      addUpdateListener(
        HintAnimValueListener(
          hintView, alphaFrom, alphaTo, inputView, onValue, heightFrom, heightTo
        )
      )
      duration = this@HintAnimConfigurer.duration
      interpolator = this@HintAnimConfigurer.interpolator
      onStart = HintAnimStartListener(this@HintAnimConfigurer.onStart, hintView, alphaFrom, inputView, heightFrom)
      onCancel = HintAnimCancelListener(hintView, alphaTo, inputView, onCancelOrEnd)
      onEnd = HintAnimEndListener(hintView, alphaTo, inputView, onCancelOrEnd)
    }
  }
}
