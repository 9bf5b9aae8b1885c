/*
 * Allocates a bitmap whose pixel count does not exceed the screen area. When width × height is
 * larger than the screen, both sides are scaled by the square root of the area ratio, which keeps
 * the aspect ratio.
 */
package com.edu.ev.latex.android.span

import android.content.res.Resources
import android.graphics.Bitmap
import com.ss.android.agilelogger.ALog
import kotlin.math.sqrt

object BitmapScaler {

    /**
     * 创建缩放后的Bitmap
     */
    fun createScaledBitmap(
        resources: Resources,
        width: Int,
        height: Int,
        config: Bitmap.Config
    ): Bitmap {
        val bitmap = width * height
        val displayArea =
            resources.displayMetrics.widthPixels * resources.displayMetrics.heightPixels
        var scale = 1.0f
        if (bitmap > displayArea) {
            //获取比例的平方根
            try {
                // Example: a 2000x2000 request on a 1080x1920 screen gives sqrt(2073600/4000000) =
                // 0.72, which yields a 1440x1440 bitmap.
                scale = sqrt(displayArea * 1.0 / bitmap).toFloat()
            } catch (t: Throwable) {
                ALog.e("Big Bitmap", t.message)
            }
        }
        if (scale > 1 || scale < 0) {
            scale = 1f
        }
        return Bitmap.createBitmap((width * scale).toInt(), (height * scale).toInt(), config)
    }
}
