/*
 * Closes an insets animation. The end is forwarded to the custom onEnd callback only if the bounds
 * step did not flag interception.
 */
package com.bytedance.edu.tutor.im.panel

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

/**
 * Insets end 监听器。
 *
 * 动画完成后被调用。应用程序可以使用这一时间进行任何清理工作，并为后续帧做好准备。
 *
 * @param view 关联的输入区域
 * @param needInterceptorAction 是否需要拦截动作的引用
 * @param hideStatus 隐藏状态的引用
 */
internal class InsetsEndListener(
    private val view: InputView,
    private val needInterceptorAction: Ref.BooleanRef,
    private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsAnimationCompat) -> Unit {

  override fun invoke(animation: WindowInsetsAnimationCompat) {
    onEnd(animation)
  }

  private fun onEnd(animation: WindowInsetsAnimationCompat) {
    ALog.i(view.logTag, "onEnd. needInterceptorAction:${needInterceptorAction.element}")
    if (!needInterceptorAction.element) {
      view.insetsCallbacks?.onEnd?.invoke(animation, hideStatus.element)
    }
    // This is cleared whether or not the animation was intercepted, ending the isAnimating state
    // set in prepare.
    view.isAnimating = false
  }
}
