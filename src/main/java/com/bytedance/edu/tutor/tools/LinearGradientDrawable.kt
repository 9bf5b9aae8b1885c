/*
 * Fills the drawable's bounds with a linear gradient, as a plain or rounded rectangle. The
 * constructor checks the arrays and builds an anti-aliased Paint whose shader runs from startPoint
 * to endPoint, and every bounds change rebuilds that shader from the same inputs. setAlpha and
 * setColorFilter change only the paint.
 */
package com.bytedance.edu.tutor.tools

import android.content.pm.ApplicationInfo
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.bytedance.crash.CrashReporter

class LinearGradientDrawable(
    private val colors:IntArray,
    private val positions:FloatArray,
    private val startPoint: Point,
    private val endPoint: Point,
    private val cornerRadius:Int
):Drawable() {
    private val paint: Paint

    init {
        // Both arrays must be non-empty and of equal length; a debuggable app fails fast here,
        // while any other build only reports the error and goes on.
        if(colors.isEmpty() || positions.isEmpty() || colors.size != positions.size) {
            // debug 包直接抛异常，否则仅上报
            if ((AppContextHolder.getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                throw IllegalArgumentException("colors and positions size must be same")
            CrashReporter.reportError("colors and positions size must be same")
        }

        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // The given points are canvas coordinates, not fractions of the bounds, and CLAMP gives
        // pixels before startPoint or past endPoint the first or last colour. For colours A and B,
        // positions 0 and 1, and points (0,0) to (100,0), x=50 is the midpoint blend and x=150 is
        // B.
        paint.shader = LinearGradient(
            startPoint.x.toFloat(),
            startPoint.y.toFloat(),
            endPoint.x.toFloat(),
            endPoint.y.toFloat(),
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        paint.shader = LinearGradient(
            startPoint.x.toFloat(),
            startPoint.y.toFloat(),
            endPoint.x.toFloat(),
            endPoint.y.toFloat(),
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        if(cornerRadius > 0)
            // One cornerRadius serves as both the x and the y radius.
            canvas.drawRoundRect(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                paint
            )
        else
            canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
