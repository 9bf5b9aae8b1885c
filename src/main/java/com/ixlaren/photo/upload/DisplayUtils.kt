/*
 * Reads system bar sizes and screen dimensions in pixels, and moves views down by the status bar
 * height through padding or margins. Both the padding helper and the margin helper depend on
 * getStatusBarHeight.
 */
package com.ixlaren.photo.upload

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.edu.tutor.tools.setMargins

object DisplayUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resId)
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        val resources = context.applicationContext.resources

        // A missing resource gives id 0, so the method returns 0 instead of asking for a
        // dimension.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }

        return result
    }

    /**
     * 设置View的paddingTop，使其内容避开状态栏
     */
    fun applyStatusBarPadding(view: View) {
        // The status bar height is added to the existing top padding, so each call moves the
        // content down by another full status bar height.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + getStatusBarHeight(view.context),
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * 设置View的margin，使其内容避开状态栏
     */
    fun applyStatusBarMargin(view: View) {
        // If the layout params are not MarginLayoutParams, the other margins are passed as 0 and
        // the top margin is just the status bar height.
        view.setMargins(
            left = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
            top = ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0) + getStatusBarHeight(view.context),
            right = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
            bottom = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
        )
    }

    /**
     * 屏幕宽度（像素）
     */
    fun getScreenWidth(context: Context?): Int {
        // The width comes from the resources' display metrics and is 0 when the context is null.
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }

    @JvmStatic
    fun getScreenRealHeight(context: Context): Int {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getRealSize(point)
        return point.y
    }
}
