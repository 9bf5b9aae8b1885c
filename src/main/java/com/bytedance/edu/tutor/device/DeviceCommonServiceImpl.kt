/*
 * Treats a screen as a tablet when its shorter side is at least 600 dp. isTablet measures the
 * system display metrics and remembers a positive answer. isTabletWindow measures the real size of
 * the activity's display on each call. Both pass the shorter side and the density into one
 * rounding size test.
 */
package com.bytedance.edu.tutor.device

import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import kotlin.math.min

public final class DeviceCommonServiceImpl private constructor() : DeviceCommonService {
    /**
     * Only a true result is cached; false is recomputed on each call.
     */
    @Volatile
    private var isTabletDevice = false

    override fun isTablet(): Boolean {
        if (isTabletDevice) {
            return true
        }

        val checkIsTablet = checkIsTablet()
        if (checkIsTablet) {
            isTabletDevice = true
        }

        return checkIsTablet
    }

    override fun isTabletWindow(activity: Activity): Boolean {
        val display: Display? = if (Build.VERSION.SDK_INT >= 30) {
            activity.display
        } else {
            activity.windowManager.defaultDisplay
        }
        return display?.let {
            val screenSize = Point()
            it.getRealSize(screenSize)
            val shortestWidthInPixels = min(screenSize.x, screenSize.y)
            checkTabletSize(shortestWidthInPixels, activity.resources.displayMetrics.density)
        } ?: false
    }

    companion object {
        @JvmStatic
        fun getService(): DeviceCommonServiceImpl {
            // Returns a fresh instance per call, so the cache is per instance.
            return createInstance()
        }

        public fun createInstance(): DeviceCommonServiceImpl {
            return DeviceCommonServiceImpl()
        }
    }

    private fun checkIsTablet(): Boolean {
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
        val shortestWidthInPixels: Int = min(metrics.widthPixels, metrics.heightPixels)
        return checkTabletSize(shortestWidthInPixels, metrics.density)
    }

    private fun checkTabletSize(shortestWidthInPixels: Int, density: Float): Boolean {
        // 1200 px at density 2.0 gives 600.5, which truncates to 600, so it counts as a tablet.
        val widthInDp = (shortestWidthInPixels / density + 0.5f).toInt()
        return widthInDp >= 600
    }
}
