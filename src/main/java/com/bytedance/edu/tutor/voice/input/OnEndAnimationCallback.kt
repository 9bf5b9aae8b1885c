/*
 * Handles the end of a keyboard inset animation. Unless the start step marked it intercepted, it
 * forwards the end together with the hide status captured at prepare. It always clears the input
 * view's animating flag.
 */
package com.bytedance.edu.tutor.voice.input

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

class OnEndAnimationCallback(
  private val inputView: InputView,
  private val needInterceptorAction: Ref.BooleanRef,
  private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsAnimationCompat) -> Unit {

  override fun invoke(animation: WindowInsetsAnimationCompat) {
    ALog.i(inputView.TAG, "onEnd. needInterceptorAction:${needInterceptorAction.element}")
    if (!needInterceptorAction.element) {
      inputView.animCallback?.onEndAction?.invoke(animation, hideStatus.element)
    }
    inputView.isAnimating = false
  }
}
