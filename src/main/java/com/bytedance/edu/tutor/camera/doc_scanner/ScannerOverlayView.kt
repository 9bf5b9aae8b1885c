/*
 * Draws a detected document outline over the camera preview and, after capture, shows the captured
 * image clipped to that outline. Callers pass each frame's corners to updateDetection. There they
 * are scaled to view coordinates, kept in a short history and smoothed. A quad is locked and shown
 * only after two detections in a row, and six misses in a row unlock and clear it. onDraw steps a
 * 120 ms ease-out animation between fromQuad and targetQuad, then paints either a mask with a
 * cleared hole or a tinted fill, plus a stroke. setPreviewImage suspends detection until the
 * scanning drawable finishes and its callback calls reset.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.style.VibratorHelper
import com.renvenia.m.lib.camera.scanner.ScanResult
import com.renvenia.m.lib.camera.scanner.hasNoEdgesOrHiddenCorners
import com.ixlaren.photo.scan.EdgeScanningDrawable
import kotlin.math.pow
import kotlin.math.sqrt

/** 扫描预览覆盖层：绘制边缘检测框与预览图。 */
class ScannerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), Drawable.Callback {

    init {
        // CLEAR 挖洞与 clipPath 依赖软件绘制层。
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    // ===== Paint & geometry =====

    private val primaryStrokePaint = Paint().apply {
        color = ColorResolver.getColor(context, R.color.white_always)
        strokeWidth = UiUtils.dpToPxFloat(2)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    /**
     * Stroke used while the quad is out of range; highlightStrokePaint is chosen when inRange is
     * true.
     */
    private val secondaryStrokePaint = Paint().apply {
        color = ColorResolver.getColor(context, R.color.white_always)
        strokeWidth = UiUtils.dpToPxFloat(2)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val highlightStrokePaint = Paint().apply {
        color = ColorResolver.getColor(context, R.color.white_always)
        strokeWidth = UiUtils.dpToPxFloat(2)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    /**
     * Fills the outline itself when cutout is disabled and the quad is out of range.
     */
    private val maskFillPaint = Paint().apply {
        color = Color.parseColor("#402468a2")
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val greenFillPaint = Paint().apply {
        color = Color.parseColor("#4000FF00")
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Covers the whole offscreen layer before the outline area is cleared out of it.
     */
    private val maskPaint = Paint().apply {
        color = ColorResolver.getColor(context, R.color.debug_overlay_surface)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * CLEAR erases the layer pixels under the path, leaving the outline area transparent within
     * the layer.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Reused for both the preview clip and the drawn outline; it is reset before each rebuild.
     */
    private val outlinePath = Path()
    private val boundsRect = RectF()

    // ===== State =====

    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * The quad actually drawn, in view coordinates; it is null until a quad is locked.
     */
    private var displayQuad: List<PointF>? = null
    private var targetQuad: List<PointF>? = null
    /**
     * A null fromQuad means there is no start point, so the target is shown directly without
     * animating.
     */
    private var fromQuad: List<PointF>? = null
    private var animating = false
    private var animStartTime = 0L
    private var lastFrameTime = 0L

    /**
     * After any update only one of these counters is nonzero: a detection zeroes the misses and a
     * miss zeroes the detections.
     */
    private var consecutiveDetections = 0
    private var consecutiveMisses = 0

    /**
     * onDraw draws nothing while this is false. It is set true by lockQuad and setPreviewImage and
     * false by both resets.
     */
    var locked = false

    /**
     * When true, everything outside the outline is masked; when false, the outline interior is
     * filled with a tint instead.
     */
    var cutoutEnabled = true

    /**
     * Copies of recent view-space quads, oldest first, capped at maxHistory by dropping the
     * oldest.
     */
    private val history = mutableListOf<List<PointF>>()
    private val maxHistory = 8
    private val minFramesToLock = 2
    private val minMissFrames = 6
    /**
     * Per-corner distance, in view pixels, below which easeTowardDisplay damps movement.
     */
    private val stabilityRadius = 30f
    /**
     * Average corner distance above which a move counts as a jump and is blended with history.
     */
    private val jumpThreshold = 80f
    private val animDuration = 120L

    /**
     * When true, corners 0 and 2 give the bounds of a rounded rectangle instead of a polygon.
     */
    private var roundedMode = false

    private val drawMatrix = Matrix()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingQuad: List<PointF>? = null

    /** 四角有效、xyzOffset 存在且三轴偏移均不超过 15 时为 true。 */
    private var inRange = false

    /** 显示预览图期间为 true，此时忽略 updateDetection。 */
    private var hasImage = false

    /* ===== Haptic feedback ===== */
    /** 为 true 时允许震动反馈。 */
    var feedbackEnabled = false
    /** 上次震动时刻，用于相邻反馈的最小间隔兜底。 */
    private var lastFeedbackTime = 0L
    /** 反馈最小间隔。 */
    private var feedbackIntervalMs = 2_000L
    /** 预览图的扫描动画 drawable。 */
    private var previewDrawable: EdgeScanningDrawable? = null

    /**
     * Updates the detection result.
     * @param corners 图像坐标下的四角；为 null 或不足 4 个时按未检测到处理。
     * @param result 当前帧的识别结果；用于判定 xyzOffset 是否在范围内。
     */
    fun updateDetection(corners: List<PointF>?, imageW: Int, imageH: Int, result: ScanResult?) {
        // 显示预览图期间忽略检测结果。
        if (hasImage) return
        // Stored before scaling so that scaleToView maps this frame's coordinates with this
        // frame's image size.
        imageWidth = imageW
        imageHeight = imageH

        // supplementaryEdges 全为 true 时改用整幅图像作为四角，并以圆角矩形绘制。
        roundedMode = result?.supplementaryEdges?.all { it } == true
        // Corners run clockwise from top-left, so indices 0 and 2 are opposite corners, which is
        // what the rounded-rect bounds rely on.
        val effectiveCorners = if (roundedMode) {
            listOf(PointF(0.0f, 0.0f), PointF(imageW.toFloat(), 0.0f), PointF(imageW.toFloat(), imageH.toFloat()), PointF(0.0f, imageH.toFloat()))
        } else corners

        // 四角有效、xyzOffset 存在且三轴偏移均不超过 15 时视为在范围内。
        val prevInRange = inRange
        inRange = if (effectiveCorners != null && effectiveCorners.size == 4 &&
            result?.xyzOffset != null &&
            result.hasNoEdgesOrHiddenCorners()
        ) {
            val (x, y, z) = result.xyzOffset ?: Triple(0.0, 0.0, 0.0)
            // Example: offsets (10, -14, 3) are in range; (10, -16, 3) are not, because 16 exceeds
            // 15.
            kotlin.math.abs(x) <= 15.0 && kotlin.math.abs(y) <= 15.0 && kotlin.math.abs(z) <= 15.0
        } else {
            false
        }

        val now = System.currentTimeMillis()

        // ===== Haptic feedback =====
        // inRange 由 false 变为 true 时触发震动，两次之间至少间隔 feedbackIntervalMs。
        if (feedbackEnabled && !prevInRange && inRange
            && now - lastFeedbackTime > feedbackIntervalMs) {
            VibratorHelper.instance.vibrateDefault()
            lastFeedbackTime = now
        }

        // Fewer than four corners counts as a full miss even if some corners were found.
        if (effectiveCorners == null || effectiveCorners.size != 4) {
            applyMiss(now)
        } else {
            applyDetection(effectiveCorners, now)
        }
    }

    /**
     * The first detection only builds history. The second reaches minFramesToLock, and the
     * smoothed quad is then shown immediately, because lockQuad passes no start quad. While
     * locked, each further detection retargets the animation.
     */
    private fun applyDetection(corners: List<PointF>, now: Long) {
        consecutiveMisses = 0
        consecutiveDetections++

        val viewCorners = scaleToView(corners)
        saveHistory(viewCorners)
        val smoothed = smoothQuad(viewCorners, now)

        if (!locked && consecutiveDetections >= minFramesToLock) {
            lockQuad(smoothed, now)
        } else if (locked) {
            updateTarget(smoothed, now)
        }

        lastFrameTime = now
    }

    /**
     * A locked quad survives five misses in a row and is cleared on the sixth. Misses while
     * unlocked are only counted.
     */
    private fun applyMiss(now: Long) {
        consecutiveDetections = 0
        consecutiveMisses++

        if (locked && consecutiveMisses >= minMissFrames) {
            resetState(now)
        }

        lastFrameTime = now
    }

    private fun saveHistory(quad: List<PointF>) {
        // Copies every point so history entries share no PointF objects with the quad passed in.
        history.add(quad.map { PointF(it.x, it.y) })
        if (history.size > maxHistory) {
            history.removeAt(0)
        }
    }

    /**
     * Jumps are blended with recent history; smaller moves are damped against the displayed quad.
     */
    private fun smoothQuad(quad: List<PointF>, now: Long): List<PointF> {
        if (history.isEmpty()) return quad
        if (isLargeMove(quad)) {
            return averageHistory(quad)
        }
        return easeTowardDisplay(quad)
    }

    private fun isLargeMove(quad: List<PointF>): Boolean {
        // A move counts as large only when a quad is displayed and at least three frames are in
        // history.
        val prev = displayQuad ?: return false
        if (history.size < 3) return false
        return averageCornerDistance(quad, prev) > jumpThreshold
    }

    /** Weighted average of recent history (newest weighted highest). */
    private fun averageHistory(latest: List<PointF>): List<PointF> {
        if (history.size < 3) return latest

        // saveHistory runs before this, so the newest history frame is the same quad as latest and
        // is weighted twice.
        val frames = history.takeLast(5)
        val result = mutableListOf<PointF>()
        for (cornerIdx in 0 until 4) {
            var totalX = 0f
            var totalY = 0f
            var totalWeight = 0f
            // Weights grow by 1.2 per frame. With five frames they are 1, 1.2, 1.44, 1.728 and
            // 2.0736, and latest gets 2.48832, for a total of about 9.93.
            var weight = 1f
            for (frame in frames) {
                val corner = frame[cornerIdx]
                totalX += corner.x * weight
                totalY += corner.y * weight
                totalWeight += weight
                weight *= 1.2f
            }
            val currentCorner = latest[cornerIdx]
            totalX += currentCorner.x * weight
            totalY += currentCorner.y * weight
            totalWeight += weight
            result.add(PointF(totalX / totalWeight, totalY / totalWeight))
        }
        return result
    }

    /** Dampens tiny movements so the quad does not jitter; large moves are passed through. */
    private fun easeTowardDisplay(target: List<PointF>): List<PointF> {
        // With nothing displayed yet, the target is used unchanged.
        val current = displayQuad ?: return target
        return target.mapIndexed { index, corner ->
            val previous = current[index]
            val dx = corner.x - previous.x
            val dy = corner.y - previous.y
            val distance = sqrt(dx.pow(2) + dy.pow(2))

            // Example: 15 px of movement gives ratio 0.5 and stability 0.15, so the corner moves
            // 85% of the way (12.75 px). At 0 px stability is 0.3, and at 30 px or more the target
            // is used as is.
            val stability = if (distance < stabilityRadius) {
                val ratio = distance / stabilityRadius
                0.3f * (1f - ratio)
            } else {
                0f
            }

            PointF(
                previous.x * stability + corner.x * (1f - stability),
                previous.y * stability + corner.y * (1f - stability)
            )
        }
    }

    /**
     * The null start makes startAnimation show the quad immediately instead of animating.
     */
    private fun lockQuad(quad: List<PointF>, now: Long) {
        locked = true
        startAnimation(null, quad, now)
    }

    private fun updateTarget(newTarget: List<PointF>, now: Long) {
        // Only the end point changes; fromQuad and animStartTime stay, so the running animation
        // reaches the new target within its original 120 ms.
        if (animating) {
            targetQuad = newTarget
        } else {
            startAnimation(displayQuad, newTarget, now)
        }
    }

    /**
     * Unlike reset, this keeps the counters, roundedMode and any preview image.
     */
    private fun resetState(now: Long) {
        locked = false
        displayQuad = null
        targetQuad = null
        animating = false
        history.clear()
        invalidate()
    }

    private fun startAnimation(from: List<PointF>?, to: List<PointF>, now: Long) {
        // Both ends are copied so later changes to the caller's points do not move the animation.
        fromQuad = from
            ?.map { PointF(it.x, it.y) }
        targetQuad = to
            .map { PointF(it.x, it.y) }
        animStartTime = now
        animating = true

        if (from == null) {
            displayQuad = to.map { PointF(it.x, it.y) }
            animating = false
        }

        invalidate()
    }

    /**
     * Example: t = 0.5 gives 0.75, so most of the motion happens early.
     */
    private fun easeOut(t: Float): Float = t * (2f - t)

    /**
     * Both lists must have at least four points; only indices 0 to 3 are read.
     */
    private fun averageCornerDistance(current: List<PointF>, previous: List<PointF>): Float {
        var total = 0f
        for (i in 0..3) {
            val dx = current[i].x - previous[i].x
            val dy = current[i].y - previous[i].y
            total += sqrt(dx * dx + dy * dy)
        }
        return total / 4f
    }

    /** Scales image coordinates into view coordinates. */
    private fun scaleToView(quad: List<PointF>): List<PointF> {
        // Before layout, or without an image size, image coordinates are returned unchanged.
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return quad
        val scaleX = width.toFloat() / imageWidth
        val scaleY = height.toFloat() / imageHeight
        // Each axis is scaled separately. Example: a 1000x2000 image in a 500x1000 view maps (400,
        // 800) to (200, 400).
        return quad.map { PointF(it.x * scaleX, it.y * scaleY) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!locked || displayQuad?.size != 4) return

        // Captured before stepAnimation runs below, so each frame draws the position computed
        // during the previous frame.
        val quad = displayQuad ?: return
        val drawable = previewDrawable
        if (hasImage && drawable != null && quad.size == 4) {
            // 把 drawable 绘制在四边形/圆角矩形裁剪区域内，控制画面显示范围。
            // drawable 的 aspect 可能与 view 不同，用 cover 模式缩放以覆盖整个 view。
            outlinePath.reset()
            if (roundedMode) {
                boundsRect.set(quad[0].x, quad[0].y, quad[2].x, quad[2].y)
                val r = UiUtils.dpToPxFloat(17)
                outlinePath.addRoundRect(boundsRect, r, r, Path.Direction.CW)
            } else {
                outlinePath.moveTo(quad[0].x, quad[0].y)
                for (i in 1 until quad.size) {
                    outlinePath.lineTo(quad[i].x, quad[i].y)
                }
                outlinePath.close()
            }
            canvas.save()
            canvas.clipPath(outlinePath)

            val drawW = drawable.intrinsicWidth.toFloat()
            val drawH = drawable.intrinsicHeight.toFloat()
            if (drawW > 0f && drawH > 0f) {
                val viewW = width.toFloat()
                val viewH = height.toFloat()
                // cover 模式：scale 取覆盖比例的大者，超出部分由 clip 裁剪。
                val scale: Float
                val dstX: Float
                val dstY: Float
                // Example: a 1000x500 drawable in a 500x1000 view takes this branch. scale is 2,
                // the drawn width is 2000 and dstX is -750.
                if (drawW * viewH > viewW * drawH) {
                    // aspect 比 view 更宽 → 上下填充对齐，左右裁剪。
                    scale = viewH / drawH
                    dstX = (viewW - drawW * scale) * 0.5f
                    dstY = 0.0f
                } else {
                    scale = viewW / drawW
                    dstX = 0.0f
                    dstY = (viewH - drawH * scale) * 0.5f
                }
                // The scale is applied first and the translation after it, so dstX and dstY are in
                // view pixels.
                drawMatrix.setScale(scale, scale)
                drawMatrix.postTranslate(dstX, dstY)
                canvas.concat(drawMatrix)
                drawable.draw(canvas)
            }
            canvas.restore()
        }

        // Animation is frozen while a preview image is shown.
        if (!hasImage) stepAnimation()

        val strokePaint = when {
            inRange -> highlightStrokePaint
            else -> secondaryStrokePaint
        }
        // 不挖洞时按 inRange 选择填充色，inRange 时为绿色。
        val defaultFill = when {
            inRange -> greenFillPaint
            else -> maskFillPaint
        }
        val willCutout = cutoutEnabled

        val pointCount = quad.size
        outlinePath.reset()
        if (roundedMode) {
            boundsRect.set(quad[0].x, quad[0].y, quad[2].x, quad[2].y)
            val r = UiUtils.dpToPxFloat(17)
            outlinePath.addRoundRect(boundsRect, r, r, Path.Direction.CW)
        } else {
            outlinePath.moveTo(quad[0].x, quad[0].y)
            for (i in 1 until pointCount) {
                outlinePath.lineTo(quad[i].x, quad[i].y)
            }
            outlinePath.close()
        }

        when {
            willCutout -> {
                // The offscreen layer makes CLEAR erase only the mask just drawn, not the preview
                // image or other content beneath it.
                canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
                canvas.drawPath(outlinePath, clearPaint)
                canvas.restore()
            }
            else -> {
                canvas.drawPath(outlinePath, defaultFill)
            }
        }

        // The stroke is drawn in both branches, on top of the mask or the fill.
        canvas.drawPath(outlinePath, strokePaint)

        // Keeps requesting frames until stepAnimation sees the duration has elapsed and clears
        // animating.
        if (animating) invalidate()
    }

    private fun stepAnimation() {
        val to = targetQuad
        val from = fromQuad
        // Does nothing when no animation is running or either end point is missing.
        if (!animating || from == null || to == null) return

        val elapsed = System.currentTimeMillis() - animStartTime
        // At or after 120 ms, the quad snaps to the target and animating stops.
        if (elapsed >= animDuration) {
            displayQuad = to.map { PointF(it.x, it.y) }
            animating = false
            return
        }

        val progress = easeOut(elapsed.toFloat() / animDuration)
        displayQuad = (0 until 4).map { idx ->
            PointF(
                from[idx].x + (to[idx].x - from[idx].x) * progress,
                from[idx].y + (to[idx].y - from[idx].y) * progress
            )
        }
    }

    /** Resets all overlay state. */
    fun reset() {
        locked = false
        displayQuad = null
        targetQuad = null
        pendingQuad = null
        animating = false
        consecutiveDetections = 0
        consecutiveMisses = 0
        history.clear()
        roundedMode = false
        clearImage()
        invalidate()
    }

    /**
     * 显示预览图并启动扫描动画；动画结束回调中调用 [reset] 重新扫描。
     */
    fun setPreviewImage(bitmap: Bitmap, rotation: Int) {
        // hasImage makes updateDetection ignore frames. The image is drawn only if a four-point
        // displayQuad already exists, because onDraw returns early otherwise.
        hasImage = true
        // 停止 rolling 动画，让 UI 视觉上锁定到拍摄图像。
        locked = true
        animating = false
        // Stops any earlier drawable before it is replaced.
        previewDrawable?.reset()
        val d = EdgeScanningDrawable()
        // Routes the drawable's invalidate and schedule requests to this view's Drawable.Callback
        // methods.
        d.callback = this
        d.start(bitmap, rotation, mainHandler) {
            reset()
        }
        previewDrawable = d
        invalidate()
    }

    /** 清空预览图像，回到检测驱动模式。 */
    fun clearImage() {
        previewDrawable?.reset()
        // Detached after reset so the released drawable can no longer invalidate this view.
        previewDrawable?.callback = null
        previewDrawable = null
        hasImage = false
        invalidate()
    }

    // ===== Drawable.Callback =====

    override fun invalidateDrawable(who: Drawable) {
        invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // Drawable schedule times use the uptime clock, which is the clock Handler.postAtTime
        // expects.
        mainHandler.postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        // Removes every pending post of this runnable on the main handler, whichever drawable
        // requested it.
        mainHandler.removeCallbacks(what)
    }
}
