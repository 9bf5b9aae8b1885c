/*
 * Runs when a keyboard inset animation starts. It first syncs the edit state with the keyboard,
 * then decides whether to intercept the animation. That decision goes into the ref shared with the
 * prepare, progress and end steps, which skip their forwarding while it is set. When not
 * intercepted, the optional callback may replace the animation bounds.
 */
package com.bytedance.edu.tutor.voice.input

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

class OnStartAnimationCallback(
  private val inputView: InputView,
  private val needInterceptorAction: Ref.BooleanRef,
  private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) :
    (WindowInsetsAnimationCompat, WindowInsetsAnimationCompat.BoundsCompat) -> WindowInsetsAnimationCompat.BoundsCompat {

  override fun invoke(animation: WindowInsetsAnimationCompat,
      bounds: WindowInsetsAnimationCompat.BoundsCompat): WindowInsetsAnimationCompat.BoundsCompat {
    // Edit state before syncing, compared below to tell a change of state from a repeated one.
    val originEditable = inputView.isEditable
    if (!inputView.keyboardManager.isKeyboardShown()) {
      // keyboard is hidden: leave the edit state
      inputView.changeEditStatus(false)
    } else if (inputView.isEditable && inputView.keyboardManager.isKeyboardShown()) {
      // keyboard is shown while editable: re-apply the edit state
      inputView.changeEditStatus(true)
    }
    ALog.i(inputView.TAG, "bounds=${bounds}")
    // Intercepts in three cases. First, the view was and stays non-editable with the keyboard
    // hidden, no bottom padding and a nonzero upper bound. Second, it was and stays editable with
    // the keyboard shown and padding already above zero. Third, the edit state and the keyboard
    // still disagree after syncing. For example, originEditable true, keyboard shown and
    // paddingBottom 600 matches case two.
    needInterceptorAction.element = ((!originEditable &&
        !inputView.isEditable &&
        !inputView.keyboardManager.isKeyboardShown() &&
        inputView.paddingBottom == 0 &&
        bounds.upperBound.bottom != 0)
        ||
        (originEditable &&
            inputView.isEditable &&
            inputView.keyboardManager.isKeyboardShown() &&
            inputView.paddingBottom > 0)
        ||
        inputView.isEditable != inputView.keyboardManager.isKeyboardShown()
        )
    ALog.i(inputView.TAG, "input interceptor anim callback. needInterceptorAction=${needInterceptorAction.element}")
    if (needInterceptorAction.element) {
      ALog.i(inputView.TAG,
          "input interceptor condition: \n" +
              "originEditable=$originEditable, " +
              "isEditable=${inputView.isEditable}, " +
              "isKeyboardShown=${inputView.keyboardManager.isKeyboardShown()}, " +
              "paddingBottom=${inputView.paddingBottom} " +
              "\n1. ${(!originEditable &&
                  !inputView.isEditable &&
                  !inputView.keyboardManager.isKeyboardShown() &&
                  inputView.paddingBottom == 0)} " +
              "\n2. ${(originEditable &&
                  inputView.isEditable &&
                  inputView.keyboardManager.isKeyboardShown() &&
                  inputView.paddingBottom > 0)} " +
              "\n3. ${(inputView.isEditable != inputView.keyboardManager.isKeyboardShown())} \n")
    }
    // When intercepted or with no callback, the system bounds pass through unchanged; a null
    // result from the callback also falls back to them.
    return if (needInterceptorAction.element || inputView.animCallback == null) {
      bounds
    } else {
      inputView.animCallback?.onStartAction?.invoke(animation, bounds, hideStatus.element)
          ?: bounds
    }
  }
}
