/*
 * Static helpers that hide or toggle the soft keyboard through InputMethodManager, and guess
 * whether it is visible from window geometry. The hide methods differ only in which view supplies
 * the window token: the content view or the focused view. Null or non-Activity input makes a
 * method return silently.
 */
package com.edu.tutor.guix.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.SystemApiHooks

object KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param activity 传入Activity
     */
    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        if (activity == null) {
            return
        }
        // The content view's window token identifies the window to hide the keyboard from; without
        // a content view nothing happens.
        val fragmentContainer = activity.findViewById<View>(android.R.id.content)
        if (fragmentContainer != null) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (manager.isActive) {
                manager.hideSoftInputFromWindow(fragmentContainer.windowToken, 0)
            }
        }
    }

    /**
     * 显示软键盘
     */
    fun toggleSoftInput2(activity: Activity?) {
        if (activity == null) {
            return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the current state, so calling this while the keyboard is shown
        // hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * 传入Context 尝试隐藏软键盘
     *
     * @param context 需要是Activity的实例，否则静默失败
     */
    @JvmStatic
    fun hideFocusedSoftInput(context: Context?) {
        if (context !is Activity) {
            return
        }
        val activity: Activity = context
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no token to pass, so nothing is hidden.
        if (manager.isActive && activity.currentFocus != null) {
            val currentFocus: View = activity.currentFocus!!
            manager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    /**
     * 传入Context 尝试显示软键盘
     *
     * @param context 需要是Activity的实例，否则静默失败
     */
    @JvmStatic
    fun toggleSoftInputFromContext(context: Context?) {
        if (context !is Activity) {
            return
        }
        val activity: Activity = context
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * 判断软键盘是否展示
     *
     * @return true表示展示，false表示隐藏
     */
    @JvmStatic
    fun isKeyboardVisible(activity: Activity): Boolean {
        val content = SystemApiHooks.getDecorView(activity.window).height
        val rect = Rect()
        SystemApiHooks.getDecorView(activity.window).getWindowVisibleDisplayFrame(rect)
        // Counts the keyboard as visible when the decor height exceeds the visible frame's bottom
        // by at least 400 pixels. For example, height 2000 and bottom 1500 give 500, which returns
        // true.
        return content - rect.bottom >= 400
    }
}
