package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import androidx.fragment.app.FragmentActivity

/**
 * Shortcuts to the application context, the top activity and dp sizes.
 */
object ActivityUtils {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext() ?: AppContext.getContext()

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    fun getApplicationContext(): Context = getContext()

    @JvmStatic
    fun context(): Context = getContext()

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
    fun findActivity(context: Context?): FragmentActivity? {
        var current = context
        while (current != null) {
            if (current is FragmentActivity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    @JvmStatic
    fun safeCastActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = dp.toFloat() * getResources().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Number): Int = (dpToPxFloat(dp) + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Number): Float = dpToPxFloat(dp)

    /** The colour a string such as "#RRGGBB" names, or the fallback when it names none. */
    @JvmStatic
    fun parseColor(color: String?, fallback: Int): Int =
        try {
            if (color.isNullOrEmpty()) fallback else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }
}
