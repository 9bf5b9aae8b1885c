package com.bytedance.edu.tutor.im.panel

import android.view.View
import android.view.animation.Interpolator
import com.bytedance.edu.tutor.animation.dsl.AnimationHandle

/**
 * Input height animator setup.
 *
 * @param duration Animation duration in milliseconds
 * @param interpolator Animation interpolator
 * @param view The target view to animate
 * @param startAlpha Starting alpha value
 * @param endAlpha Ending alpha value
 * @param inputView InputView instance to access layout and event handlers
 * @param onUpdate Optional callback to handle custom updates
 * @param startHeight Starting height in pixels
 * @param endHeight Ending height in pixels
 * @param onEnd Optional callback to handle custom end updates
 * @param onFinish Optional callback to handle custom cancel updates
 */
internal class InputHeightAnimatorSetup(
    private val duration: Long,
    private val interpolator: Interpolator,
    private val view: View,
    private val startAlpha: Float,
    private val endAlpha: Float,
    private val inputView: InputView,
    private val onUpdate: ((Float) -> Unit)?,
    private val startHeight: Int,
    private val endHeight: Int,
    private val onEnd: (() -> Unit)?,
    private val onFinish: (() -> Unit)?
) : (AnimationHandle) -> Unit {

  override fun invoke(valueAnim: AnimationHandle) {
    configure(valueAnim)
  }

  /**
   * The animated value is a fraction from 0 to 1; InputHeightValueUpdater interpolates alpha and
   * height between the start and end values with it.
   */
  private fun configure(valueAnim: AnimationHandle) {
    // 设置动画的关键帧
    valueAnim.setFloatValues(floatArrayOf(0f, 1f))
    // 自定义值更新器
    valueAnim.setUpdateListener(
        InputHeightValueUpdater(
            view = view,
            startAlpha = startAlpha,
            endAlpha = endAlpha,
            inputView = inputView,
            onUpdate = onUpdate,
            startHeight = startHeight,
            endHeight = endHeight))

    // Duration is in milliseconds.
    valueAnim.setDuration(duration)
    valueAnim.setInterpolator(interpolator)

    // The end listener is given endAlpha and endHeight as the values it applies.
    valueAnim.endListener =
        InputHeightEndListener(
            onEnd = onEnd,
            view = view,
            alpha = endAlpha,
            inputView = inputView,
            height = endHeight)

    // Start and cancel listeners both set endAlpha, reset the height to WRAP_CONTENT and call
    // onFinish, so onFinish runs at start and again on cancel.
    valueAnim.startListener =
        InputHeightStartListener(
            view = view,
            alpha = endAlpha,
            inputView = inputView,
            onFinish = onFinish)

    valueAnim.cancelListener =
        InputHeightCancelListener(
            view = view,
            alpha = endAlpha,
            inputView = inputView,
            onFinish = onFinish)
  }
}
