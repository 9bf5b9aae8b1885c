/*
 * Runs on every frame of any running insets animation. If the animation is not intercepted, it
 * either forwards the frame to the custom onProgress callback or, when no callbacks are set, pads
 * the input view's bottom by the current IME inset. The insets are returned unchanged in all
 * cases.
 */
package com.bytedance.edu.tutor.im.panel

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.tools.ViewLayoutUtils
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

/**
 * Insets progress 监听器。
 *
 * 在执行动画期间，每当有任何 WindowInsets 动画运行时（包括系统动画），都会调用该监听器来通知当前 WindowInsets 的状态。
 *
 * @param view 关联的输入区域
 * @param needInterceptorAction 是否需要拦截动作的引用
 * @param hideStatus 隐藏状态的引用
 */
internal class InsetsProgressListener(
    private val view: InputView,
    private val needInterceptorAction: Ref.BooleanRef,
    private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsCompat, List<WindowInsetsAnimationCompat>) -> WindowInsetsCompat {

  override fun invoke(insets: WindowInsetsCompat, animations: List<WindowInsetsAnimationCompat>): WindowInsetsCompat {
    return onProgress(insets, animations)
  }

  private fun onProgress(
      insets: WindowInsetsCompat,
      animations: List<WindowInsetsAnimationCompat>
  ): WindowInsetsCompat {
    ALog.i(
        view.logTag,
        "onProgress. needInterceptorAction:${needInterceptorAction.element}, result:${insets.getInsets(WindowInsetsCompat.Type.ime()).bottom}")
    if (!needInterceptorAction.element) {
      if (view.insetsCallbacks != null) {
        view.insetsCallbacks?.onProgress?.invoke(insets, animations, hideStatus.element)
      } else {
        // 如果动画不需要拦截，更新底部间距。
        val result = insets.getInsets(WindowInsetsCompat.Type.ime())
        // This makes the view follow the keyboard frame by frame. For example, an IME bottom inset
        // growing from 0 to 800 pixels raises the padding from 0 to 800, and a hidden keyboard
        // brings it back to 0.
        ViewLayoutUtils.updatePadding(view, bottom = result.bottom)
      }
    }
    return insets
  }
}
