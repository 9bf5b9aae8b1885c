// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): the screen's size and density from the system display metrics.
package com.bytedance.ies.stark.util

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getScreenDensity(): Float = Resources.getSystem().displayMetrics.density
}
