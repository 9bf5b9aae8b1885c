/*
 * Draws a translucent dark overlay over a processed bitmap and sweeps a soft-edged band across it
 * on an endless loop, so the bitmap's opaque pixels light up only inside the moving band. start
 * hands the source bitmap to GrayPhotoEngine; once the result is posted back on the given handler,
 * it stores that result and the rotation and calls startAnimation. startAnimation asks
 * configureGradient for the sweep axis, range and gradient order, then a ValueAnimator moves the
 * shared bounds rectangle that draw and drawGradient read on each frame. reset sets the stopped
 * flag that both callback stages check, so a late engine result is dropped.
 */
package com.ixlaren.photo.scan

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Handler
import com.bytedance.edu.tutor.pitaya.GrayPhotoEngine
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.style.dpF
import com.ss.android.agilelogger.ALog
import kotlin.math.abs
import kotlin.math.max

class EdgeScanningDrawable : Drawable() {
    private var animator: ValueAnimator? = null
    private var startOffset: Int = 0
    private var endOffset: Int = 0
    private var clipPath: Path? = null
    private val bounds = RectF()
    private val matrix = Matrix()
    private val processorHolder: GrayPhotoEngine by lazy { GrayPhotoEngine() }
    private val processor: GrayPhotoEngine get() = processorHolder
    private var vertical: Boolean = true
    var bitmap: Bitmap? = null
    var rotation = 0
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private var basePositions = floatArrayOf(0f, 1f)
    private var baseColors = intArrayOf(Color.TRANSPARENT, Color.WHITE)
    private var positions = basePositions
    private var colors = baseColors
    /**
     * Set by reset and cleared by start; it is checked both in the engine callback and inside the
     * posted runnable, because reset may run between the two.
     */
    var stopped = false

    fun start(
        bitmap: Bitmap,
        rotation: Int,
        handler: Handler?,
        fallCallback: () -> Unit
    ) {
        stopped = false
        // Only an exception thrown while calling process lands in onFailure; a failed result
        // reported through the callback reaches fallCallback on the handler thread instead.
        runCatching {
            processor.process(bitmap) { success, bitmapCallback ->
                if (stopped) return@process
                handler?.post {
                    if (stopped) return@post
                    if (!success || bitmapCallback == null) {
                        fallCallback()
                        return@post
                    }

                    this.bitmap = bitmapCallback
                    this.rotation = rotation
                    invalidateSelf()
                    startAnimation()
                }
            }
        }.onFailure {
            ALog.e(TAG, "general bitmap error", it)
            fallCallback()
        }
    }

    fun reset() {
        stopped = true
        bitmap = null
        animator?.cancel()
        bounds.setEmpty()
    }

    override fun draw(canvas: Canvas) {
        clipPath?.run(canvas::clipPath)
        bitmap?.let {
            // The dim overlay covers the whole clip before the band is composited on top; nothing
            // is drawn while bitmap is null, which is the state after reset.
            canvas.drawColor(Color.parseColor("#40000000"))
            drawGradient(canvas, it)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Returning -1 tells the framework there is no intrinsic size until a processed bitmap is set.
     */
    override fun getIntrinsicWidth(): Int = bitmap?.width ?: -1

    override fun getIntrinsicHeight(): Int = bitmap?.height ?: -1

    fun startAnimation() {
        val bitmap = bitmap ?: return
        // Clearing bounds first keeps the old band from being drawn at a stale position before the
        // new animator's first update.
        bounds.setEmpty()
        val borderWidth = 240.dp
        val width = bitmap.width
        val height = bitmap.height
        configureGradient(bitmap, rotation, borderWidth)

        animator?.cancel()
        animator = ValueAnimator.ofFloat(startOffset.toFloat(), endOffset.toFloat()).apply {
            // Duration follows distance at 780dp per second and is held between 800 and 2000 ms.
            // For example, at density 3 with a 2000 px tall bitmap, the band travels 720 + 2000 =
            // 2720 px at 2340 px/s, giving about 1162 ms.
            duration = max(
                800L,
                (abs(startOffset - endOffset) / 780.dpF * 1000).toLong().coerceAtMost(2000)
            )
            ALog.d(TAG, "doAnimation duration: $duration")
            repeatCount = -1
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                val value = it.animatedValue as Float
                // The band is always borderWidth thick along the sweep axis and spans the full
                // bitmap across it.
                if (vertical) {
                    bounds.set(0f, value, width.toFloat(), borderWidth + value)
                } else {
                    bounds.set(value, 0f, borderWidth + value, height.toFloat())
                }
                invalidateSelf()
            }
            start()
        }
    }

    private fun configureGradient(
        bitmap: Bitmap,
        rotation: Int,
        borderWidth: Int
    ) {
        // Offsets start one band thickness outside the bitmap and end at its far edge, so each
        // pass enters and leaves fully off-image. Rotation 0 and any unlisted value sweep
        // downward, 270 and -90 sweep rightward, 180 sweeps upward and 90 sweeps leftward.
        when (rotation) {
            270, -90 -> {
                startOffset = -borderWidth
                endOffset = bitmap.width
                vertical = false
                positions = basePositions
                colors = baseColors
            }

            180 -> {
                startOffset = bitmap.height
                endOffset = -borderWidth
                vertical = true
                // For the reversed sweeps the stops are mirrored and the colours reversed so the
                // white edge still leads; with the base arrays this gives stops 0 and 1 with WHITE
                // then TRANSPARENT.
                positions = FloatArray(basePositions.size) { index ->
                    1f - basePositions[basePositions.size - index - 1]
                }
                colors = baseColors.reversedArray()
            }

            90 -> {
                startOffset = bitmap.width
                endOffset = -borderWidth
                vertical = false
                positions = FloatArray(basePositions.size) { index ->
                    1f - basePositions[basePositions.size - index - 1]
                }
                colors = baseColors.reversedArray()
            }

            else -> {
                startOffset = -borderWidth
                endOffset = bitmap.height
                vertical = true
                positions = basePositions
                colors = baseColors
            }
        }
    }

    private fun drawGradient(canvas: Canvas, bitmap: Bitmap) {
        // The layer isolates the bitmap so the SRC_IN paint combines only with it and not with the
        // dark overlay already on the canvas.
        val count = canvas.saveLayer(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), null)
        canvas.clipRect(bounds)
        // matrix is never changed in this class, so the bitmap is drawn at the origin at its own
        // pixel size, matching the layer bounds.
        canvas.drawBitmap(bitmap, matrix, null)
        val gradient = if (vertical) {
            LinearGradient(
                0f, bounds.top, 0f, bounds.bottom,
                colors, positions, Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                bounds.left, 0f, bounds.right, 0f,
                colors, positions, Shader.TileMode.CLAMP
            )
        }
        // A new shader is built on every frame because its endpoints follow the moving bounds.
        paint.shader = gradient
        // SRC_IN keeps the gradient only where the bitmap has alpha, tinting its shapes from
        // transparent at the trailing edge to white at the leading edge.
        canvas.drawRect(bounds, paint)
        canvas.restoreToCount(count)
    }
    companion object {
        private const val TAG = "EdgeScanningDrawable"
    }
}
