/*
 * Reads screen size, density and status bar height from the system Resources. The values therefore
 * describe the display as the system sees it, not an app-specific resource configuration.
 */
package com.bytedance.edu.tutor.tools

object ScreenUtils2 {

    fun getScreenWidth(): Int {
        return android.content.res.Resources.getSystem().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return android.content.res.Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * Looks up the platform's status_bar_height dimen by name. When the id is missing (0) or the
     * size is not positive, it falls back to 25 dp, for example 75 px at density 3.
     */
    fun getStatusBarHeight(): Int {
        val res = android.content.res.Resources.getSystem()
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return if (height > 0) {
            height
        } else {
            25.dpToPx()
        }
    }

    fun getScreenDensity(): Float {
        return android.content.res.Resources.getSystem().displayMetrics.density
    }

}
