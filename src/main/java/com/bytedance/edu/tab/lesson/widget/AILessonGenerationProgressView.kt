/*
 * Draws a rounded-rectangle outline around a text label and strokes a gradient segment along that
 * outline in proportion to a 0–100 progress value, either jumping to it or animating toward it.
 * setProgress clamps and records the target, then either applies it directly or hands it to
 * animateTo, whose ValueAnimator feeds each frame into updateProgressLabel. updateProgressLabel is
 * the single place that stores currentProgress, recuts the progress segment, rewrites the label
 * and content description, and invalidates. onSizeChanged rebuilds the outline, its PathMeasure
 * and the vertical gradient, and onDraw strokes the full outline first and the measured segment on
 * top. progress holds the requested target, while currentProgress holds the value on screen, which
 * lags behind during an animation.
 */
package com.bytedance.edu.tab.lesson.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.IntRange
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bytedance.edu.tab.lesson.R
import com.bytedance.edu.tab.lesson.databinding.ViewAiLessonGenerationProgressBinding
import dt.DimenUtils
import kotlin.math.abs
import kotlin.math.roundToInt

internal class AILessonGenerationProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAiLessonGenerationProgressBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    /**
     * Both paints use this stroke width, and rebuildPath insets the outline by half of it so the
     * stroke stays inside the view.
     */
    private val strokeWidth = resources.getDimension(R.dimen.ail_lesson_generation_progress_stroke_width)

    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@AILessonGenerationProgressView.strokeWidth
        color = resources.getColor(R.color.lesson_generation_progress_base, null)
    }

    /**
     * No color is set here because updateGradient supplies a shader. Round caps give the ends of a
     * partial segment a rounded shape.
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@AILessonGenerationProgressView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private val basePath = Path()
    private val progressPath = Path()
    /**
     * Stays null until the view has a positive size, and while it is null updateProgressPath
     * leaves the segment empty.
     */
    private var pathMeasure: PathMeasure? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * The displayed value, kept within 0f..100f, which may be fractional in the middle of an
     * animation.
     */
    private var currentProgress: Float = 0f
    /**
     * The last clamped target passed to setProgress. During an animation it can differ from
     * currentProgress.
     */
    var progress: Int = 0
        private set

    init {
        minimumWidth = resources.getDimensionPixelSize(R.dimen.ail_lesson_generation_progress_min_width)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.ail_lesson_generation_progress_min_height)
        // A ViewGroup skips onDraw by default, and clearing this flag lets onDraw stroke the
        // outline.
        setWillNotDraw(false)
        // Sets the label to 0 at creation. No path exists yet, so no segment is drawn.
        updateProgressLabel(0f)
    }

    fun setProgress(@IntRange(from = 0, to = 100) targetProgress: Int, animate: Boolean) {
        // @IntRange only guides lint, so out-of-range input is clamped here. For example, 150
        // becomes 100 and -5 becomes 0.
        val clamped = targetProgress.coerceIn(0, 100)
        progress = clamped
        // Cancelling first stops a running animator's later frames from overwriting the value that
        // was just set.
        if (!animate) {
            progressAnimator?.cancel()
            updateProgressLabel(clamped.toFloat())
            return
        }

        // If the screen already shows the target, any running animation is stopped where it is,
        // and no new one starts.
        if (currentProgress == clamped.toFloat()) {
            progressAnimator?.cancel()
            return
        }

        animateTo(clamped.toFloat())
    }

    /**
     * The minimum dimensions act as the preferred size. resolveSize keeps them when unconstrained,
     * caps them under AT_MOST and uses the given size under EXACTLY, and children are then
     * measured against that exact size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = resolveSize(
            resources.getDimensionPixelSize(R.dimen.ail_lesson_generation_progress_min_width),
            widthMeasureSpec,
        )
        val measuredHeight = resolveSize(
            resources.getDimensionPixelSize(R.dimen.ail_lesson_generation_progress_min_height),
            heightMeasureSpec,
        )

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient and the outline both depend on size, so both are rebuilt on every size
        // change before redrawing.
        updateGradient(h.toFloat())
        rebuildPath(w.toFloat(), h.toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty base path means there is no usable size yet, so nothing is stroked.
        if (basePath.isEmpty) {
            return
        }

        canvas.drawPath(basePath, basePaint)
        if (!progressPath.isEmpty) {
            canvas.drawPath(progressPath, progressPaint)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so it no longer pushes frames into a view that is off the window.
        progressAnimator?.cancel()
        progressAnimator = null
        super.onDetachedFromWindow()
    }

    private fun animateTo(targetProgress: Float) {
        progressAnimator?.cancel()
        val startProgress = currentProgress
        // Starting from currentProgress rather than progress lets a retarget mid-animation
        // continue smoothly from what is shown.
        val delta = abs(targetProgress - startProgress)
        if (delta <= 0f) {
            updateProgressLabel(targetProgress)
            return
        }
        // The duration grows by 8 ms per point and never drops below 600 ms. A delta of 20 gives
        // 460, raised to 600; a delta of 50 gives 700; a delta of 100 gives 1100.
        val duration = (300 + delta * 8).toLong().coerceAtLeast(600L)
        progressAnimator = ValueAnimator.ofFloat(startProgress, targetProgress).apply {
            this.duration = duration
            interpolator = FastOutSlowInInterpolator()
            // Each animation frame goes through updateProgressLabel, so the text and the arc stay
            // in step.
            addUpdateListener { animator ->
                (animator.animatedValue as? Float)?.let { updateProgressLabel(it) }
            }
            start()
        }
    }

    private fun updateProgressLabel(progress: Float) {
        currentProgress = progress.coerceIn(0f, 100f)
        // The label shows a whole number, so 42.6 is shown as 43 while the arc uses the exact
        // fraction.
        val roundedProgress = currentProgress.roundToInt()
        updateProgressPath()
        binding.progressText.text = context.getString(
            R.string.ail_lesson_customize_generation_progress,
            roundedProgress,
        )
        // The text is mirrored into contentDescription so accessibility services announce the same
        // percentage.
        contentDescription = binding.progressText.text
        invalidate()
    }

    private fun rebuildPath(width: Float, height: Float) {
        basePath.reset()
        progressPath.reset()
        pathMeasure = null
        // With a zero size both paths stay empty and pathMeasure stays null.
        if (width <= 0f || height <= 0f) {
            return
        }

        val inset = strokeWidth / 2f
        // The corner radius is 12 dp, and each corner arc uses a square with sides of twice that.
        val radius = DimenUtils.dp(12).toFloat()
        val left = inset
        val top = inset
        val right = width - inset
        val bottom = height - inset
        // The path starts at the middle of the top edge, so progress grows clockwise from there.
        val topCenter = width / 2f

        val topRight = RectF(
            right - radius * 2,
            top,
            right,
            top + radius * 2,
        )
        val bottomRight = RectF(
            right - radius * 2,
            bottom - radius * 2,
            right,
            bottom,
        )
        val bottomLeft = RectF(
            left,
            bottom - radius * 2,
            left + radius * 2,
            bottom,
        )
        val topLeft = RectF(
            left,
            top,
            left + radius * 2,
            top + radius * 2,
        )

        // Traces the outline clockwise: right half of the top edge, then four 90° corner arcs
        // joined by straight edges, and back to the top center. With forceMoveTo false, each arc
        // connects to the previous point.
        basePath.moveTo(topCenter, top)
        basePath.lineTo(right - radius, top)
        basePath.arcTo(topRight, -90f, 90f, false)
        basePath.lineTo(right, bottom - radius)
        basePath.arcTo(bottomRight, 0f, 90f, false)
        basePath.lineTo(left + radius, bottom)
        basePath.arcTo(bottomLeft, 90f, 90f, false)
        basePath.lineTo(left, top + radius)
        basePath.arcTo(topLeft, 180f, 90f, false)
        basePath.lineTo(topCenter, top)

        // forceClosed is false, but the path ends at its own start, so the measured length covers
        // the whole outline.
        pathMeasure = PathMeasure(basePath, false)
        // Recuts the segment for the new geometry so the current progress survives a resize.
        updateProgressPath()
    }

    private fun updateGradient(height: Float) {
        if (height <= 0f) {
            progressPaint.shader = null
            return
        }

        // The gradient runs top to bottom across the full height, and CLAMP holds the end colors
        // outside that range.
        progressPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height,
            resources.getColor(R.color.lesson_generation_progress_start, context.theme),
            resources.getColor(R.color.lesson_generation_progress_end, context.theme),
            Shader.TileMode.CLAMP,
        )
    }

    private fun updateProgressPath() {
        progressPath.reset()
        val measure = pathMeasure ?: return
        // For example, an outline 400 px long at progress 25 gives a 100 px segment starting at
        // the top center.
        val progressLength = measure.length * currentProgress / 100f
        // At zero progress the segment stays empty, and onDraw skips it.
        if (progressLength <= 0f) {
            return
        }

        // startWithMoveTo true makes the segment begin with its own moveTo, so it starts exactly
        // at the top center.
        measure.getSegment(0f, progressLength, progressPath, true)
    }
}
