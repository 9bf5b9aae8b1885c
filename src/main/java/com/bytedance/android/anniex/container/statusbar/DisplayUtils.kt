/*
 * Converts between dp and px and reports screen sizes. Conversions and screenHeight use the
 * application's display metrics from BulletConfig, falling back to system metrics when no
 * application is set. Activity height and width come from getRealMetrics2, which fills a fresh
 * DisplayMetrics with the real display size. It returns that object unfilled, so sizes read 0,
 * when there is no context or window manager.
 */
package com.bytedance.android.anniex.container.statusbar

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bytedance.ies.bullet.core.BulletConfig

/**
 * 设备物理尺寸相关的辅助工具类
 */
object DisplayUtils {

    private val application: Application?
        get() = BulletConfig.INSTANCE.application

    private val displayMetrics2: DisplayMetrics
        get() {
            // Any null in this chain falls back to Resources.getSystem(), so a metrics object is
            // always returned.
            val metrics = application?.applicationContext?.resources?.displayMetrics
            return metrics ?: Resources.getSystem().displayMetrics
        }

    /**
     * 将dp从单位转换为px
     *
     * @param dpValue 待转换的dp值.
     * @return 转换后的px值.
     */
    fun dpToPx(dpValue: Float): Int {
        val density = displayMetrics2.density
        // Adding 0.5 rounds to nearest instead of truncating: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px rather than 27.
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * 将px转换为dp
     *
     * @param pxValue 待转换的px值
     * @return 转换后的dp值.
     */
    fun pxToDp(pxValue: Int): Float {
        val density = displayMetrics2.density
        // The quotient is not rounded: 28 px at density 2.75 gives about 10.18 dp.
        return pxValue.toFloat() / density
    }

    val screenHeight: Int
        get() = displayMetrics2.heightPixels

    fun getActivityHeight(activity: Activity?): Int {
        return getRealMetrics2(activity).heightPixels
    }

    fun getActivityWidth(activity: Activity?): Int {
        return getRealMetrics2(activity).widthPixels
    }

    /**
     * get screen device metrics
     *
     * @param context context
     * @return metrics
     */
    fun getRealMetrics2(context: Context?): DisplayMetrics {
        val realDisplayMetrics = DisplayMetrics()
        if (context == null) {
            return realDisplayMetrics
        }
        val windowManager: WindowManager?
        windowManager = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (windowManager == null) {
            return realDisplayMetrics
        }
        // From API 17 getRealMetrics is public and reports the full display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealMetrics(realDisplayMetrics)
        } else {
            // getRealMetrics is called by reflection on older API levels
            val display = windowManager.defaultDisplay
            try {
                val c = Class.forName("android.view.Display")
                val method = c.getMethod(
                    "getRealMetrics", DisplayMetrics::class.java
                )
                method.invoke(display, realDisplayMetrics)
            } catch (e: Exception) {
                // A reflection failure is only logged, leaving the metrics unfilled.
                e.printStackTrace()
            }
        }
        return realDisplayMetrics
    }

    fun getResources(): Resources {
        return application?.resources ?: Resources.getSystem()
    }
}
