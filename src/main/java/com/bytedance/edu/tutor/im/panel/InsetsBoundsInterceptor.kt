/*
 * Runs once per keyboard insets animation, before its first layout. It first syncs the input
 * view's edit state with keyboard visibility. It then decides whether this animation should bypass
 * the custom insets callbacks, storing that decision in the shared needInterceptorAction reference
 * that the progress and end listeners read later. When the animation is not intercepted, the
 * returned bounds come from the custom interceptBounds callback using the hide status captured at
 * prepare.
 */
package com.bytedance.edu.tutor.im.panel

import androidx.core.view.WindowInsetsAnimationCompat
import com.ss.android.agilelogger.ALog
import kotlin.jvm.internal.Ref

/**
 * Insets bounds 拦截器。
 *
 * 在每次动画计算出更新后，该方法在第一次进行布局时被调用。该方法必须返回一个新的 [WindowInsetsAnimationCompat.BoundsCompat] 类型，该类型将被用于后续的布局动画。
 *
 * @param view 关联的输入区域
 * @param needInterceptorAction 是否需要拦截动作的引用
 * @param hideStatus 隐藏状态的引用
 */
internal class InsetsBoundsInterceptor(
    private val view: InputView,
    private val needInterceptorAction: Ref.BooleanRef,
    private val hideStatus: Ref.ObjectRef<KeyboardHideStatus>
) : (WindowInsetsAnimationCompat, WindowInsetsAnimationCompat.BoundsCompat) -> WindowInsetsAnimationCompat.BoundsCompat {

  override fun invoke(
      animation: WindowInsetsAnimationCompat,
      bounds: WindowInsetsAnimationCompat.BoundsCompat
  ): WindowInsetsAnimationCompat.BoundsCompat {
    return interceptBounds(animation, bounds)
  }

  private fun interceptBounds(
      animation: WindowInsetsAnimationCompat,
      bounds: WindowInsetsAnimationCompat.BoundsCompat
  ): WindowInsetsAnimationCompat.BoundsCompat {
    // The edit state is captured before changeEditStatus so the checks below can compare the state
    // before and after syncing.
    val originEditable = view.isEditable
    // If the keyboard is hidden, editing is turned off. If the keyboard is shown and the view is
    // already editable, editing stays on. A shown keyboard with a non-editable view is left
    // unchanged.
    if (!view.keyboardManager.isKeyboardShown()) {
      view.changeEditStatus(false)
    } else if (view.isEditable && view.keyboardManager.isKeyboardShown()) {
      view.changeEditStatus(true)
    }

    // The flag set next is true in three cases. The first is that nothing is editable, the
    // keyboard is hidden, there is no bottom padding, and the upper bound has a non-zero bottom.
    // The second is that editing stays on with the keyboard shown and bottom padding above 0. The
    // third is that the edit state disagrees with keyboard visibility.
    ALog.i(view.logTag, "bounds=$bounds")

    // 开启键盘动画影响布局拦截。
    needInterceptorAction.element =
        (!originEditable && !view.isEditable && !view.keyboardManager.isKeyboardShown() &&
            view.paddingBottom == 0 && bounds.upperBound.bottom != 0) ||
            (originEditable && view.isEditable && view.keyboardManager.isKeyboardShown() &&
                view.paddingBottom > 0) ||
            view.isEditable != view.keyboardManager.isKeyboardShown()
    ALog.i(
        view.logTag,
        "input interceptor anim callback. needInterceptorAction=${needInterceptorAction.element}")
    if (needInterceptorAction.element) {
      // These three values are recomputed only for logging. The first one leaves out the
      // upper-bound check that the flag itself uses.
      val condition1 = !originEditable && !view.isEditable && !view.keyboardManager.isKeyboardShown() && view.paddingBottom == 0
      val condition2 = originEditable && view.isEditable && view.keyboardManager.isKeyboardShown() && view.paddingBottom > 0
      val condition3 = view.isEditable != view.keyboardManager.isKeyboardShown()
      ALog.i(
          view.logTag,
          "input interceptor condition: \n" +
              "originEditable=$originEditable, isEditable=${view.isEditable}, isKeyboardShown=${view.keyboardManager.isKeyboardShown()}, paddingBottom=${view.paddingBottom} \n" +
              "1. $condition1 " +
              "\n2. $condition2 " +
              "\n3. $condition3 " +
              "\n")
    }
    // An intercepted animation returns the system bounds untouched, and so does a view with no
    // custom callback.
    val interceptBounds =
        if (!needInterceptorAction.element) {
          view.insetsCallbacks?.interceptBounds?.invoke(animation, bounds, hideStatus.element)
              ?: bounds
        } else {
          bounds
        }

    return interceptBounds
  }
}
