/*
 * First step of a keyboard inset animation: marks the input view as animating, resets the shared
 * interception flag, and forwards the prepare event to the optional callback.
 */
package com.bytedance.edu.tutor.voice.input

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

class OnPrepareAnimationCallback(
  private val inputView: InputView,
  private val needInterceptorAction: Ref.BooleanRef,
  private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsAnimationCompat) -> Unit {

  override fun invoke(animation: WindowInsetsAnimationCompat) {
    ALog.i(inputView.TAG, "onPrepare.")
    inputView.isAnimating = true
    needInterceptorAction.element = false
    // Moves the pending hide status into the shared ref for later steps and resets the view's
    // field to unknown, so the next animation starts without it.
    hideStatus.element = inputView.keyboardHideStatus
    inputView.keyboardHideStatus = KeyboardHideStatus.HIDE_UNKNOWN
    inputView.animCallback?.onPrepareAction?.invoke(animation, hideStatus.element)
  }
}
