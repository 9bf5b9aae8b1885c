/*
 * Captures finger handwriting as strokes, keeping each stroke both as a Path to draw and as a list
 * of raw points for recognition. A touch down starts a new path and point list and appends both to
 * the stored lists. Move and up extend them, and up or cancel ends the stroke and notifies the
 * DrawListener. A caller-supplied predicate can refuse strokes that start at given spots, and
 * getBitmap crops, downscales and flattens the drawing for export; clear resets all stroke state.
 */
package com.bytedance.edu.tutor.study.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.study.R
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog

class HandwriteView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    companion object {
        private const val TAG = "HandwriteView"
    }

    /**
     * 绘画监听
     */
    interface DrawListener {
        fun onStrokeStart() // 开始写一笔

        fun onStrokeEnd() // 结束写一笔
    }

    private val paint: Paint = Paint()
    private val paths = mutableListOf<Path>()
    /**
     * Parallel to paths: entry i holds the points of path i, since both are appended in the same
     * down event.
     */
    private val pathPointLists = mutableListOf<MutableList<PointF>>() // 记录绘制点轨迹
    private var currentPath: Path? = null
    /**
     * Same list object as the last entry in pathPointLists, so appending here updates the stored
     * stroke; nulled when the stroke ends.
     */
    private var currentPoints: MutableList<PointF>? = null
    /**
     * Taken from actionIndex at down and used as a pointer index for getX/getY.
     */
    private var activePointerId = 0
    private val disableAreas = mutableListOf<Rect>() // 绘制区域 禁用区域
    private var drawListener: DrawListener? = null
    /**
     * Given the touch-down coordinates; returning true makes the view refuse that stroke.
     */
    private var disableAreaListener: ((x: Float, y: Float) -> Boolean)? = null

    init {
        paint.apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // getBitmap pads each path's bounds by half this width, so the thickness also sets the
            // crop size.
            strokeWidth = UiUtils.dpToPxFloat(7)
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun setDisableAreas(areas: List<Rect>) {
        disableAreas.clear()
        disableAreas.addAll(areas)
    }

    fun setNeedDisableAreasListener(listener: (x: Float, y: Float) -> Boolean) {
        disableAreaListener = listener
    }

    fun setDrawListener(l: DrawListener) {
        drawListener = l
    }

    /**
     * Lets a caller fire onStrokeEnd on demand, but only while enabled and once at least one
     * stroke exists.
     */
    fun notifyStrokeEnd() {
        if (isEnabled && getPathPointList().isNotEmpty()) {
            drawListener?.onStrokeEnd()
        }
    }

    fun clear() {
        paths.clear()
        pathPointLists.clear()
        currentPath = null
        currentPoints = null
        invalidate()
    }

    /**
     * Takes the view's drawing cache, crops it to the strokes plus padding, scales it so the
     * shorter side is at most 100px, and paints it over a flat background; any exception gives
     * null.
     */
    fun getBitmap(): Bitmap? {
        return try {
            isDrawingCacheEnabled = true
            drawingCacheQuality = DRAWING_CACHE_QUALITY_LOW
            val cacheBitmap = drawingCache

            // Calculate the bounding box of all paths
            val boundingBox = RectF()
            val pathBounds = RectF()
            paths.forEach { path ->
                path.computeBounds(pathBounds, false)
                // Path bounds cover only the centre line, so half the stroke width is added on
                // every side to keep the ink inside the crop.
                pathBounds.inset(-paint.strokeWidth / 2, -paint.strokeWidth / 2)
                boundingBox.union(pathBounds)
            }
            // Add padding
            val padding = 20f
            boundingBox.inset(-padding, -padding)
            // Clamps the padded box to the cache bitmap so the crop never reaches outside it.
            boundingBox.intersect(0f, 0f, cacheBitmap.width.toFloat(), cacheBitmap.height.toFloat())

            // 计算高宽所有路径里面最小的一条边
            val minEdge = minOf(boundingBox.width(), boundingBox.height())

            // Calculate scale to fit the mask of shape (100, 100)
            val scale = (100f / minEdge).coerceAtMost(1f)

            // Create a scaled bitmap
            val matrix = Matrix().apply {
                setScale(scale, scale)
            }

            val scaledBitmap = Bitmap.createBitmap(
                cacheBitmap,
                boundingBox.left.toInt().coerceAtLeast(0),
                boundingBox.top.toInt().coerceAtLeast(0),
                boundingBox.width().toInt().coerceAtMost(cacheBitmap.width),
                boundingBox.height().toInt().coerceAtMost(cacheBitmap.height),
                matrix,
                true
            )

            // Create a bitmap with the scaled dimensions
            val outputBitmap = Bitmap.createBitmap(
                scaledBitmap.width,
                scaledBitmap.height,
                Bitmap.Config.RGB_565
            )

            // Draw the scaled bitmap onto the output bitmap
            val canvas = Canvas(outputBitmap)
            // A new RGB_565 bitmap starts black, so the background is filled before the crop is
            // drawn over it.
            canvas.drawColor(ResourcesCompat.getColor(resources, R.color.study_shadow_F9F9F9, null))
            canvas.drawBitmap(scaledBitmap, 0f, 0f, null)
            scaledBitmap.recycle() // 回收处理的图像

            outputBitmap
        } catch (e: Exception) {
            ALog.e(TAG, "getBitmap error", e)
            null
        } finally {
            // Runs after both success and failure, so the cache is switched off again after every
            // call.
            isDrawingCacheEnabled = false
        }
    }

    /**
     * Returns the live backing list, so later strokes or clear() change what the caller holds.
     */
    fun getPathPointList(): List<List<PointF>> {
        return pathPointLists
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paths.forEach { path -> canvas.drawPath(path, paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A disabled view takes no touches, so events fall through to views beneath it.
        if (!isEnabled) {
            return false
        }
        // Returning false on down refuses the whole gesture; only the start point is checked, so a
        // stroke may still run into a blocked spot.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN && isInDisableArea(event.x, event.y)) {
            return false
        }
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                drawListener?.onStrokeStart()
                activePointerId = event.actionIndex
                val path = Path().apply {
                    moveTo(event.getX(activePointerId), event.getY(activePointerId))
                }
                paths.add(path)
                currentPath = path
                currentPoints = mutableListOf(
                    PointF(
                        event.getX(activePointerId),
                        event.getY(activePointerId)
                    )
                )
                currentPoints?.let { pathPointLists.add(it) }
            }

            // Moves before any down find currentPath null and are ignored; only the newest sample
            // of the tracked pointer is read, so fast moves become straight segments.
            MotionEvent.ACTION_MOVE -> {
                currentPath?.apply {
                    lineTo(event.getX(activePointerId), event.getY(activePointerId))
                    currentPoints?.add(
                        PointF(
                            event.getX(activePointerId),
                            event.getY(activePointerId)
                        )
                    )
                    invalidate()
                }
            }

            // Cancel is handled like up: the final point is appended and the stroke is kept.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPath?.apply {
                    lineTo(event.getX(activePointerId), event.getY(activePointerId))
                    currentPoints?.add(
                        PointF(
                            event.getX(activePointerId),
                            event.getY(activePointerId)
                        )
                    )
                    // Only the point list is released here; the finished path stays in paths for
                    // drawing.
                    currentPoints = null
                    invalidate()
                    drawListener?.onStrokeEnd()
                }
            }
        }
        return true
    }

    /**
     * With no predicate set, no spot is blocked.
     */
    private fun isInDisableArea(x: Float, y: Float): Boolean {
        return disableAreaListener?.invoke(x, y) ?: false
    }
}
