/*
 * Handles each frame of a keyboard inset animation. Unless the animation is intercepted, it either
 * pads the input view's bottom by the current keyboard inset or hands the frame, with the saved
 * hide status, to the optional callback.
 */
package com.bytedance.edu.tutor.voice.input

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.tools.setPaddings
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

class OnProgressAnimationCallback(
  private val inputView: InputView,
  private val needInterceptorAction: Ref.BooleanRef,
  private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsCompat, MutableList<WindowInsetsAnimationCompat>) -> WindowInsetsCompat {

  override fun invoke(insets: WindowInsetsCompat,
      animations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
    ALog.i(
      inputView.TAG,
      "onProgress. needInterceptorAction:${needInterceptorAction.element}, result:${imeInsets.bottom}"
    )
    if (!needInterceptorAction.element) {
      // With no callback, the view follows the keyboard itself; an IME inset bottom of 300 px sets
      // the bottom padding to 300.
      if(inputView.animCallback == null){
        inputView.setPaddings(
          bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        )
      } else {
        inputView.animCallback?.onProgressAction?.invoke(
          insets,
          animations,
          hideStatus.element
        )
      }
    }
    // The insets are returned unchanged in every case.
    return insets
  }
}
