package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Status bar styles of the app's pages.
 */
object StatusBarHelper {
    /** A white status bar with dark icons, above the page's content. */
    fun applyStatusBar(activity: Activity) {
        val window = activity.window ?: return
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** A black status bar, for pages on a dark background (its icons are set by setStatusBarLight). */
    fun applyDarkStyle(activity: Activity) {
        activity.window?.statusBarColor = Color.BLACK
    }

    /** Dark status bar icons when light, light ones when not. */
    fun setStatusBarLight(activity: Activity, light: Boolean) = ActivityUtils.setStatusBarLightMode(activity, light)

    /** The page's content is laid out under a transparent status bar. */
    fun applyImmersive(activity: Activity) {
        val window = activity.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
