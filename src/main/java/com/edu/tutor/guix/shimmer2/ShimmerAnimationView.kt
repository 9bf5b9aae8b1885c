/*
 * A View that paints a moving highlight band of a linear gradient over its whole bounds. A
 * ShimmerConfig, read from XML attributes in init or passed to setShimmer, drives both the
 * ValueAnimator and the gradient. setShimmer rebuilds the animator and requests layout, and
 * onLayout then rebuilds the gradient for the current size. Every animator frame invalidates the
 * view, and onDraw turns the animated value into a translation of the tilted gradient. Attaching
 * starts the animation when autoStart is set, and detaching stops it and hides the view.
 */
package com.edu.tutor.guix.shimmer2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog

/**
 * 支持外部调用startShimmer、stopShimmer
 */
class ShimmerAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * Rebuilt by restartAnimator on each setShimmer call; it is null only until init calls
     * setShimmer.
     */
    private var animator: ValueAnimator? = null

    private val matrix = Matrix()

    private val paint = Paint()

    private val bounds = Rect()

    /**
     * Replaced in init by the config built from XML, so this builder default only shows before
     * that call.
     */
    private var shimmerConfig: ShimmerConfig = ShimmerConfig.Builder().shimmer

    init {
        paint.isAntiAlias = true
        // ShimmerAnimationView styleable attributes
        val a = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
                2130969658, 2130969659, 2130969663, 2130969673
            ),
            0, 0
        )
        // The animator is still null at this point, so restartAnimator builds the first one
        // unstarted. Starting waits for attach or layout when autoStart is set.
        try {
            setShimmer(ShimmerConfig.Builder()
                .applyXmlAttr(a)
                .shimmer)
        } finally {
            // The finally block recycles the attributes even when applyXmlAttr throws.
            a.recycle()
        }
    }

    /**
     * Check if the shimmer animation is currently running.
     */
    fun isShimmerRunning(): Boolean {
        // isStarted stays true from start() until cancel or end, so an animator that has finished
        // its repeats counts as not running.
        return animator?.isStarted == true
    }

    fun setShimmer(shimmer: ShimmerConfig) {
        shimmerConfig = shimmer;
        // restartAnimator keeps the running state across the swap. requestLayout leads to
        // onLayout, which rebuilds the shader for the new colors and widths.
        restartAnimator()
        requestLayout()
    }

    private fun restartAnimator() {
        var wasStarted = false
        animator?.let {
            wasStarted = it.isStarted
            it.cancel()
            it.removeAllUpdateListeners()
        }

        // The animator covers the sweep plus the delay in one pass. For example, a duration of
        // 1000 and a repeatDelay of 500 run from 0 to 1.5 over 1500 ms. A duration of 0 or less is
        // treated as 1000.
        val fixDuration = if (shimmerConfig.animationDuration <= 0) 1000L else shimmerConfig.animationDuration
        val duration = fixDuration + shimmerConfig.repeatDelay
        animator = ValueAnimator.ofFloat(0f, shimmerConfig.repeatDelay.toFloat() / fixDuration + 1.0f)
        animator?.let {
            it.repeatMode = shimmerConfig.repeatMode
            it.repeatCount = shimmerConfig.repeatCount
            it.duration = duration
            // Each frame only invalidates the view; onDraw reads animatedValue itself.
            it.addUpdateListener { invalidate() }
            if (wasStarted) {
                it.start()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Bounds always start at 0,0 because drawing is in the view's own coordinates.
        bounds.set(0, 0, width, height)
        updateShader()
        startIfAutoStart()
    }

    /**
     * Starts the shimmer animation.
     */
    fun startShimmer(showView: Boolean = true) {
        // The guard keeps a second call from restarting a band that is already running.
        if (!isShimmerRunning()) {
            ALog.i(TAG, "[startShimmer]")
            if (showView) {
                show(this)
            }
            animator?.start()
        }
    }

    /**
     * Stops the shimmer animation.
     */
    fun stopShimmer(hideView: Boolean = true) {
        if (isShimmerRunning()) {
            ALog.i(TAG, "[stopShimmer]")
            animator?.cancel()
            if (hideView) {
                hide(this)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startIfAutoStart()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Uses the default hideView of true, so detaching also hides the view.
        stopShimmer()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The tilt widens the travel. With tilt 0 and width 200, dx runs from -200 to 200, so the
        // band starts and ends fully outside the view.
        val tiltTan = Math.tan(Math.toRadians(shimmerConfig.tilt.toDouble())).toFloat()
        val translateHeight = bounds.height() + tiltTan * bounds.width()
        val translateWidth = bounds.width() + tiltTan * bounds.height()
        val dx: Float
        val dy: Float
        // The value runs 0 to 1, moving the band from fully before the view to fully past it, then
        // beyond 1 during the repeat delay so the band stays out of view. An unstarted animator reports 0.
        val animatedValue = (animator?.animatedValue as? Float) ?: 0f

        when (shimmerConfig.direction) {
            // top to bottom
            1 -> {
                dx = 0f
                dy = interpolate(-translateHeight, translateHeight, animatedValue)
            }

            // bottom to top
            3 -> {
                dx = 0f
                dy = interpolate(translateHeight, -translateHeight, animatedValue)
            }

            else -> {
                dx = interpolate(-translateWidth, translateWidth, animatedValue)
                dy = 0f
            }
        }
        // The gradient is rotated about the view centre first, and the sweep translation is then
        // added in screen space.
        matrix.reset()
        matrix.setRotate(
            shimmerConfig.tilt,
            bounds.width() / 2f,
            bounds.height() / 2f
        )
        matrix.postTranslate(dx, dy)

        // Before the first onLayout the shader is null and bounds is empty, so this draws nothing.
        paint.shader?.setLocalMatrix(matrix)
        canvas.drawRect(bounds, paint)
    }

    private fun startIfAutoStart() {
        if (animator?.isStarted != true && shimmerConfig.autoStart) {
            animator?.start()
        }
    }

    /**
     * Creates the shimmer Shader. This function doesn't request for a layout.
     */
    private fun updateShader() {
        // directions 1 and 3 run vertically
        val isVertical = shimmerConfig.direction == 1
                || shimmerConfig.direction == 3
        // The gradient spans the full height for vertical directions and the full width otherwise,
        // so widths are turned into fractions of that length.
        val length = if (isVertical) height else width
        val baseColors = intArrayOf(shimmerConfig.baseColor, shimmerConfig.baseColor,
            shimmerConfig.highlightColor, shimmerConfig.highlightColor,
            shimmerConfig.baseColor, shimmerConfig.baseColor)

        // For example, length 200, highlightWidth 40 and edgeWidth 20 give stops 0, 0.3, 0.4, 0.6,
        // 0.7, 1. The base color runs to 0.3, fades to the highlight by 0.4, holds to 0.6, and
        // fades back by 0.7.
        val maxColorWidth = (shimmerConfig.highlightWidth / length.toFloat()).coerceAtMost(1.0f)
        val space = (shimmerConfig.edgeWidth / length.toFloat()).coerceAtMost(1.0f)
        val maxLightWidth = (1 - maxColorWidth - 2 * space) / 2.0f
        val start = maxLightWidth.coerceAtLeast(0.0f)
        val end = (space + start).coerceAtMost(1.0f)
        val startAlpha = (space + start + maxColorWidth).coerceAtMost(1.0f)
        val endAlpha = (start + 2 * space + maxColorWidth).coerceAtMost(1.0f)
        val baseStops: FloatArray = floatArrayOf(0.0f, start, end, startAlpha, endAlpha, 1.0f)

        // CLAMP paints the edge base color beyond the gradient ends once the matrix shifts it.
        val endX = if (isVertical) 0 else width
        val endY = if (isVertical) height else 0

        ALog.i(TAG, "[updateShader] endX = $endX, endY = $endY, colors = ${baseColors.contentToString()}, positions = ${baseStops.contentToString()}")

        paint.shader = LinearGradient(
            0f, 0f, endX.toFloat(), endY.toFloat(),
            baseColors, baseStops,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * A helper method that linearly interpolates two given values.
     *
     * @param left The left value.
     * @param right The right value.
     * @param percentage The percentage used to interpolate. The value should be in the range 0 to 1.
     * @return The interpolated value between left and right.
     */
    private fun interpolate(left: Float, right: Float, percentage: Float): Float {
        // Percentages above 1 extrapolate past right. For example, 1.5 between -w and w gives 2w,
        // which keeps the band out of view during the repeat delay.
        return left + percentage * (right - left)
    }

    companion object {
        const val TAG = "ShimmerAnimationView"
    }
}
