package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity

fun context(): Context = ActivityUtils.context()

fun findActivity(context: Context?): Activity? = ActivityFinder.findActivity(context)

/** The application context, the top activity, dp sizes and status-bar styling. */
object ActivityUtils {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    fun context(): Context = getContext()

    @JvmStatic
    fun getApplicationContext(): Context = getContext()

    @JvmStatic
    fun getResources(): Resources = getContext().resources

    @JvmStatic
    fun getTopActivity(): Activity? = AppContextHolder.getTopActivity()

    @JvmStatic
    fun currentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun getCurrentActivity(): Activity? = getTopActivity()

    /** The FragmentActivity a context belongs to, looking through context wrappers; null if none. */
    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? = ActivityFinder.findActivity(context) as? FragmentActivity

    @JvmStatic
    fun safeCastActivity(context: Context?): Activity? = ActivityFinder.findActivity(context)

    @JvmStatic
    fun dpToPx(dp: Number): Int = dp.dpToPx()

    @JvmStatic
    fun dp2px(dp: Number): Int = dp.dpToPx()

    @JvmStatic
    fun dp(dp: Number): Int = dp.dpToPx()

    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = dp.dpToPxFloat()

    /** The colour that [color] names, or [default] when it is empty or not a colour. */
    @JvmStatic
    fun parseColor(color: String?, default: Int): Int =
        try {
            if (color.isNullOrEmpty()) default else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            default
        }

    /** Content is laid out behind the status bar. */
    @JvmStatic
    fun enableImmersive(activity: Activity?) {
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity?) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark status-bar icons when [light] is true, light ones otherwise. */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity?, light: Boolean) {
        val window = activity?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
