package com.bytedance.edu.tutor.im.panel

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout

/**
 * Input height end listener.
 *
 * @param onEnd Optional callback to handle custom end updates
 * @param view The target view to animate
 * @param alpha Ending alpha value
 * @param inputView InputView instance to access layout and event handlers
 * @param height Ending height in pixels
 */
internal class InputHeightEndListener(
    private val onEnd: (() -> Unit)?,
    private val view: View,
    private val alpha: Float,
    private val inputView: InputView,
    private val height: Int
) : (Animator) -> Unit {

  override fun invoke(animator: Animator) {
    onAnimationEnd(animator)
  }

  /**
   * onEnd runs before the final values are applied, so anything it sets on this view's alpha or
   * height is overwritten.
   */
  private fun onAnimationEnd(it: Animator) {
    // 执行自定义回调
    onEnd?.invoke()
    // 确保最终状态正确
    view.alpha = alpha
    val params = view.layoutParams
    params.height = height
    view.layoutParams = params
    // The container is laid out again so siblings follow the final height.
    inputView.findViewById<InputPanelContainerFrameLayout>(R.id.container).requestLayout()
  }
}
