package com.bytedance.edu.tutor.im.panel

import android.view.View
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout

/**
 * Input height value updater.
 *
 * @param view The target view to animate
 * @param startAlpha Starting alpha value
 * @param endAlpha Ending alpha value
 * @param inputView InputView instance to access layout and event handlers
 * @param onUpdate Optional callback to handle custom updates
 * @param startHeight Starting height in pixels
 * @param endHeight Ending height in pixels
 */
internal class InputHeightValueUpdater(
    private val view: View,
    private val startAlpha: Float,
    private val endAlpha: Float,
    private val inputView: InputView,
    private val onUpdate: ((Float) -> Unit)?,
    private val startHeight: Int,
    private val endHeight: Int
) : (Any) -> Unit {

  override fun invoke(value: Any) {
    onValueUpdate(value)
  }

  /**
   * Assumes a Float animated value; any other type throws ClassCastException.
   */
  private fun onValueUpdate(valueAnim: Any) {
    // 获取当前的值
    val value = valueAnim as Float

    // 更新 alpha
    view.alpha = startAlpha + (endAlpha - startAlpha) * value

    // 更新 height
    val params = view.layoutParams
    // Linear in the fraction, e.g. 100 to 300 px at 0.25 gives 150; toInt truncates toward zero.
    params.height = (startHeight + (endHeight - startHeight) * value).toInt()
    // Reassigning layoutParams is what makes the view pick up the new height.
    view.layoutParams = params

    // 请求重新布局
    inputView.findViewById<InputPanelContainerFrameLayout>(R.id.container).requestLayout()

    // 执行自定义回调
    onUpdate?.invoke(value)
  }
}
