/*
 * Two Bitmap helpers: one draws the bitmap through a color matrix into a new bitmap to change
 * contrast and brightness, and the other estimates average luma by sampling a pixel grid. Both
 * catch any Throwable and fall back: the adjusted copy falls back to the receiver itself, and the
 * average falls back to -1.
 */
package com.bytedance.edu.tutor.solution.v3.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 *  缩小范围，比如只调整对比度和亮度增加
 */
fun Bitmap.adjustContrastBrightness(contrast: Float, brightness: Float): Bitmap {
    MethodCollector.i(8716);
    return try {
        val resultBitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()

        // The offset keeps mid-gray 128 fixed under contrast scaling. With contrast 1.5 and
        // brightness 10, the offset is -64+10 = -54, so channel 128 becomes 192-54 = 138. Alpha
        // passes through unchanged.
        val brightnessOffset = (1f - contrast) * 128 + brightness

        val colorMatrix = ColorMatrix(floatArrayOf(
            contrast, 0f, 0f, 0f, brightnessOffset,
            0f, contrast, 0f, 0f, brightnessOffset,
            0f, 0f, contrast, 0f, brightnessOffset,
            0f, 0f, 0f, 1f, 0f
        ))

        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(this, 0f, 0f, paint)

        MethodCollector.o(8716);
        resultBitmap
    } catch (_: Throwable) {
        MethodCollector.o(8716);
        // On failure the receiver itself is returned, so result === this signals that no adjusted
        // copy was made.
        this
    }
}

/**
 * 计算平均亮度
 */
fun Bitmap.getAverageBrightness(samplingStep: Int = 10): Int {
    MethodCollector.i(8753);
    return try {
        var totalBrightness = 0.0
        var sampleCount = 0

        // Only every samplingStep-th row and column is read, so a 100x50 bitmap with step 10 gives
        // 10x5 = 50 samples. A step of 0 or less makes step() throw, which gives -1.
        for (y in 0 until height step samplingStep) {
            for (x in 0 until width step samplingStep) {
                val pixel = getPixel(x, y)
                // Rec. 601 luma weights give a value in 0..255; alpha is ignored.
                val brightness = (0.299 * Color.red(pixel) +
                        0.587 * Color.green(pixel) +
                        0.114 * Color.blue(pixel))
                totalBrightness += brightness
                sampleCount++
            }
        }

        // With no samples (an empty bitmap), 0.0/0 is NaN and toInt() turns it into 0, not -1.
        MethodCollector.o(8753);
        (totalBrightness / sampleCount).toInt()
    } catch (_: Throwable) {
        MethodCollector.o(8753);
        -1
    }
}
