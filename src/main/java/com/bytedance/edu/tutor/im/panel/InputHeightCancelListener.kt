package com.bytedance.edu.tutor.im.panel

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout

/**
 * Input height cancel listener.
 *
 * @param view The target view to animate
 * @param alpha Ending alpha value
 * @param inputView InputView instance to access layout and event handlers
 * @param onFinish Optional callback to handle custom cancel updates
 */
internal class InputHeightCancelListener(
    private val view: View,
    private val alpha: Float,
    private val inputView: InputView,
    private val onFinish: (() -> Unit)?
) : (Animator) -> Unit {

  override fun invoke(animator: Animator) {
    onAnimationCancel(animator)
  }

  /**
   * Same reset as the start listener: endAlpha and a WRAP_CONTENT height, so no explicit height
   * from the interrupted frame remains.
   */
  private fun onAnimationCancel(it: Animator) {
    // 动画取消时重置状态
    view.alpha = alpha
    val params = view.layoutParams
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    view.layoutParams = params
    // onFinish runs after the reset, with endAlpha already applied.
    inputView.findViewById<InputPanelContainerFrameLayout>(R.id.container).requestLayout()
    // 执行自定义回调
    onFinish?.invoke()
  }
}
