/*
 * Starts an insets animation. It marks the view as animating and clears the interception flag. It
 * then moves the view's pending hide status into the shared reference and notifies the custom
 * onPrepare callback.
 */
package com.bytedance.edu.tutor.im.panel

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

/**
 * Insets prepare 监听器。
 *
 * 在执行动画前开始时被调用。在这一步中，应用程序可以有机会设置执行动画所需的状态。
 *
 * @param view 关联的输入区域
 * @param needInterceptorAction 是否需要拦截动作的引用
 * @param hideStatus 隐藏状态的引用
 */
internal class InsetsPrepareListener(
    private val view: InputView,
    private val needInterceptorAction: Ref.BooleanRef,
    private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsAnimationCompat) -> Unit {

  override fun invoke(animation: WindowInsetsAnimationCompat) {
    onPrepare(animation)
  }

  private fun onPrepare(animation: WindowInsetsAnimationCompat) {
    ALog.i(view.logTag, "onPrepare.")
    view.isAnimating = true
    // This flag is reset so a value left over from the previous animation cannot suppress
    // callbacks before the bounds step recomputes it.
    needInterceptorAction.element = false
    // The status must be captured before the view's own status is reset. Otherwise every later
    // callback would receive HIDE_UNKNOWN.
    hideStatus.element = view.hideStatus
    view.hideStatus = KeyboardHideStatus.HIDE_UNKNOWN
    view.insetsCallbacks?.onPrepare?.invoke(animation, hideStatus.element)
  }
}
