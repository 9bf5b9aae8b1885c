package com.bytedance.edu.tutor.im.panel

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout

/**
 * Input height start listener.
 *
 * @param view The target view to animate
 * @param alpha Ending alpha value
 * @param inputView InputView instance to access layout and event handlers
 * @param onFinish Optional callback to handle custom cancel updates
 */
internal class InputHeightStartListener(
    private val view: View,
    private val alpha: Float,
    private val inputView: InputView,
    private val onFinish: (() -> Unit)?
) : (Animator) -> Unit
{

  override fun invoke(animator: Animator) {
    onAnimationStart(animator)
  }

  // WRAP_CONTENT at start lets the view measure freely; the first value update then replaces it
  // with an explicit height.
  private fun onAnimationStart(it: Animator) {
    // 设置初始状态
    view.alpha = alpha
    val params = view.layoutParams
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    view.layoutParams = params
    // Relayout is requested before onFinish is invoked.
    inputView.findViewById<InputPanelContainerFrameLayout>(R.id.container).requestLayout()
    // 执行自定义回调
    onFinish?.invoke()
  }
}
