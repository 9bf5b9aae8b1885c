/*
 * Draws the source image clipped to rounded corners, then repeatedly sweeps a horizontal band down
 * over it as a scanning effect. startScan shows the view, sets the source bitmap and hands it to
 * GrayPhotoEngine. The engine's completion reports the elapsed time and posts doAnimation to the
 * view. doAnimation either keeps the result bitmap and derives its placement and sweep range
 * through updateScaleMatrix, or falls back to the scan drawable stretched to the view width. An
 * infinite ValueAnimator then moves scanRect and invalidates each frame, and onDraw composites
 * from scanRect, matrix, roundClipPath and the bitmaps; stopScan and detaching cancel it.
 */
package com.ixlaren.photo.scan

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.pitaya.GrayPhotoEngine
import com.edu.tutor.guix.style.UiUtils
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog

import kotlin.math.max
import kotlin.math.min

class EdgeScanningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    // 扫描时上下外扩的距离
    private var layerHeight = UiUtils.dpToPxFloat(240)
    /**
     * The band drawn on top of the base image; empty means nothing extra is drawn. Each animation
     * frame sets it to full view width from the animated value down to value + layerHeight.
     */
    private val scanRect = RectF()
    private var animator: ValueAnimator? = null

    /**
     * Read only inside updateScaleMatrix, which runs only on a successful scan, so it must be set
     * before the result arrives to affect the clip.
     */
    private var imageCornerRadius: Float? = null
    private var roundClipPath: Path? = null

    // 扫描线渐变色位置列表
    private var gradientPositions = floatArrayOf(0f, 1f)

    // 扫描线渐变色列表
    private var gradientColors = intArrayOf(
        Color.TRANSPARENT,   // 顶部：完全透明
        Color.WHITE         // 底部：纯白色
    )

    /**
     * SRC_IN keeps the gradient only where the layer already holds opaque result-bitmap pixels, so
     * the band tints the result's shape and leaves its transparent areas empty.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    /**
     * Filled by updateScaleMatrix so the result bitmap lands exactly where the ImageView placed
     * the source drawable.
     */
    private val matrix = Matrix()

    private val engine by lazy { GrayPhotoEngine() }
    private var scanBitmap: Bitmap? = null
    /**
     * The animator runs the band's top edge from startY to endY. Starting one layerHeight above
     * the image lets the band slide in from above.
     */
    private var startY = 0f
    private var endY = 0f

    /**
     * Built on first access, normally the first onDraw, with the size at that moment; later size
     * changes do not rebuild it.
     */
    private val clipPath by lazy {
        Path().apply {
            val radius = UiUtils.dpToPxFloat(15)
            reset()
            addRoundRect(
                0f, 0f, width.toFloat(), height.toFloat(),
                radius, radius, Path.Direction.CW
            )
        }
    }

    private val scanDefaultBitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.scan)
    }

    /**
     * Covers the whole default bitmap; set only by the fallback branch of doAnimation and empty
     * until then.
     */
    private val defaultSrcRect = Rect()

    override fun onDraw(canvas: Canvas) {
        // 裁剪结果图的圆角
        roundClipPath?.let {
            // Clipping before super.onDraw rounds the base image as well as every overlay drawn
            // after it.
            canvas.clipPath(it)
        } ?: canvas.clipPath(clipPath)

        // 绘制 ImageView 自身内容
        super.onDraw(canvas)

        // True before the first animation frame and after stopScan, so only the base image shows.
        if (scanRect.isEmpty) return

        val bitmap = scanBitmap

        if (bitmap == null) {
            // No result bitmap means the fallback path: the whole default bitmap is stretched into
            // the moving band.
            if (scanDefaultBitmap != null && !scanDefaultBitmap.isRecycled) {
                canvas.drawBitmap(scanDefaultBitmap, defaultSrcRect, scanRect, null)
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled) {
                // Dims the clipped view with semi-transparent black before the result effect is
                // drawn over it.
                canvas.drawColor(Color.parseColor("#40000000"))
                drawScanEffect(canvas, bitmap)
            }
        }
    }

    /**
     * The separate layer makes SRC_IN blend against the result bitmap alone rather than against
     * the base image already on the canvas.
     */
    private fun drawScanEffect(canvas: Canvas, bitmap: Bitmap) {
        // 1. 创建新的图层确保后续绘制操作正确合成
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null);

        // 2. 设置矩形裁切区域，限制只在此区域绘制内容（扫描线动画）
        canvas.clipRect(scanRect)

        // 3. 绘制扫描结果图，使用之前设置的变换矩阵（matrix）
        canvas.drawBitmap(bitmap, matrix, null)

        // 4. 创建一个线性渐变色对象（自上而下），颜色由 gradientColors 和 gradientPositions 控制
        val gradient = LinearGradient(
            0f, scanRect.top,       // 起点：扫描区域上边缘
            0f, scanRect.bottom,    // 终点：扫描区域下边缘
            gradientColors,         // 渐变色数组
            gradientPositions,      // 每段渐变的位置比例（0~1）
            Shader.TileMode.CLAMP   // 渐变重复方式：不重复
        )

        // 5. 将渐变色对象设置到画笔 paint 中
        paint.shader = gradient

        // 6. 在扫描区域绘制一个矩形，使用渐变色填充——绘制扫描线及扫描特效
        canvas.drawRect(scanRect, paint)

        // 7. 恢复图层为之前保存的状态（结束图层绘制）
        canvas.restoreToCount(saveCount)
    }

    fun setImageCornerRadius(radius: Float) {
        this.imageCornerRadius = radius
    }

    /**
     * A null or recycled source goes straight to the fallback animation, and callback is not
     * invoked. costTime is measured from just before the view is shown until the engine's
     * completion lambda runs.
     */
    fun startScan(sourceBitmap: Bitmap?, callback: ((isSuccess: Boolean, costTime: Long) -> Unit)? = null) {
        if (sourceBitmap == null || sourceBitmap.isRecycled) {
            handleError()
            return
        }

        try {
            ALog.d("EdgeScanningView", "startScan")
            val startTime = System.currentTimeMillis()

            // 显示 ScanningView
            this.show()
            setImageBitmap(sourceBitmap)

            // 启动扫描
            engine.process(sourceBitmap) { isSuccess, resultBitmap ->
                ALog.d("EdgeScanningView", "engine.process isSuccess $isSuccess")
                val costTime = System.currentTimeMillis() - startTime
                callback?.invoke(isSuccess, costTime)
                ALog.d("EdgeScanningView", "process cost: $costTime")
                // post moves doAnimation onto the view's message queue, so the animator and the
                // view state it changes are handled there.
                post { doAnimation(isSuccess, resultBitmap) }
            }
        } catch (e: Exception) {
            // 捕获所有异常并提供默认结果
            ALog.e("EdgeScanningView", "Scan error: $e")
            // Covers exceptions thrown synchronously by show, setImageBitmap or process. The
            // callback is skipped here too.
            handleError()
        }
    }

    private fun handleError() {
        ALog.d("EdgeScanningView", "handleError")
        doAnimation(false, null)
    }

    fun doAnimation(isSuccess: Boolean, bitmap: Bitmap?) {
        // Cleared first so that no stale band is drawn before the new animator's first frame.
        scanRect.setEmpty()
        if (isSuccess && bitmap != null) {
            scanBitmap = bitmap
            // Relies on startScan having set the drawable and on the view being laid out;
            // otherwise the sweep range can stay from an earlier run.
            updateScaleMatrix()
        } else {
            // Fallback sizing: a 1080 px wide view and a 540x200 default bitmap give scale 2 and
            // layerHeight 400, so the band runs from -400 down to the view height.
            val scale = (width / scanDefaultBitmap.width.toFloat())
            layerHeight = scanDefaultBitmap.height * scale
            startY = -layerHeight
            endY = height.toFloat()
            defaultSrcRect.set(0, 0, scanDefaultBitmap.width, scanDefaultBitmap.height)
        }

        ALog.d("EdgeScanningView", "doAnimation isSuccess $isSuccess startY: $startY endY: $endY layerHeight: $layerHeight")
        ALog.d("EdgeScanningView", "defaultScanSrcRect: $defaultSrcRect")

        // Only one animator runs at a time; a repeated call replaces the earlier sweep.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(startY, endY).apply {
            // 每秒移动780dp
            val height = endY - startY
            // Duration in ms is distance divided by 780dp per second, clamped to 800–2000.
            // Example: at density 3, 780dp is 2340 px, so 1170 px gives 500 ms, raised to 800.
            val duration = (height / (UiUtils.dpToPxFloat(15 * 52))) * 1000L
            this.duration = max(800L, min(2000L, duration.toLong()))

            ALog.d("EdgeScanningView", "doAnimation duration: ${this.duration}")
            // RESTART makes the band jump back to startY after reaching endY on every cycle.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { anim ->
                val value = anim.animatedValue as Float
                scanRect.set(
                    0f,
                    value,
                    width.toFloat(),
                    value + layerHeight
                )
                invalidate()
            }
            start()
        }
    }


    /**
     * With hideScanningView false, the base image stays visible and only the band and the result
     * overlay are removed.
     */
    fun stopScan(hideScanningView: Boolean = true) {
        ALog.d("EdgeScanningView", "stopScan")
        scanBitmap = null
        if (hideScanningView) {
            this.gone()
            setImageBitmap(null)
        }
        animator?.cancel()
        scanRect.setEmpty()
    }

    /**
     * Places the result bitmap using the source drawable's intrinsic size and the current
     * scaleType, so the overlay lines up only when the result has that same pixel size. Each
     * branch also sets startY/endY to the image's drawn vertical extent.
     */
    private fun updateScaleMatrix() {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat();
        val srcBitmap = drawable ?: return
        val bitmapWidth = srcBitmap.intrinsicWidth.toFloat()
        val bitmapHeight = srcBitmap.intrinsicHeight.toFloat()

        var scale: Float
        var dx = 0f
        var dy = 0f

        matrix.reset()

        when (scaleType) {
            // 等比缩放，居中裁剪并填充整个ImageView
            ScaleType.CENTER_CROP -> {
                // Compares aspect ratios by cross-multiplying. Example: a 2000x1000 bitmap in a
                // 1000x1000 view gives 2,000,000 > 1,000,000, so scale 1 and dx -500; the sweep
                // runs from -layerHeight to 1000.
                if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                    // 图片比ImageView更宽，按高度缩放
                    scale = viewHeight / bitmapHeight
                    dx = (viewWidth - bitmapWidth * scale) * 0.5f
                } else {
                    // 图片比ImageView更高，按宽度缩放
                    scale = viewWidth / bitmapWidth
                    dy = (viewHeight - bitmapHeight * scale) * 0.5f
                }
                matrix.setScale(scale, scale)
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy  + bitmapHeight * scale
            }
            // 等比缩放以完全显示图片，居中
            ScaleType.FIT_CENTER -> {
                if (bitmapWidth * viewHeight < viewWidth * bitmapHeight) {
                    // 图片更高，按高度缩放
                    scale = viewHeight / bitmapHeight
                    dx = (viewWidth - bitmapWidth * scale) * 0.5f
                } else {
                    // 图片更宽，按宽度缩放
                    scale = viewWidth / bitmapWidth
                    dy = (viewHeight - bitmapHeight * scale) * 0.5f
                }
                matrix.setScale(scale, scale)
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy + bitmapHeight * scale
            }
            // 图片不超出时不缩放，居中显示
            ScaleType.CENTER_INSIDE -> {
                if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                    // 图片小，居中显示
                    dx = (viewWidth - bitmapWidth) * 0.5f
                    dy = (viewHeight - bitmapHeight) * 0.5f
                    matrix.postTranslate(dx, dy)

                    startY = dy - layerHeight
                    endY = dy + bitmapHeight
                } else {
                    // 图片大，等比缩放并居中
                    if (bitmapWidth * viewHeight < viewWidth * bitmapHeight) {
                        // 按高度缩放
                        scale = viewHeight / bitmapHeight
                        dx = (viewWidth - bitmapWidth * scale) * 0.5f
                    } else {
                        // 按宽度缩放
                        scale = viewWidth / bitmapWidth
                        dy = (viewHeight - bitmapHeight * scale) * 0.5f
                    }
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(dx, dy)

                    startY = dy - layerHeight
                    endY = dy + bitmapHeight * scale
                }
            }
            // 填充整个ImageView，不保持比例
            ScaleType.FIT_XY -> {
                // Each axis is scaled independently with no translation, so the image spans the
                // whole view height.
                scale = viewWidth / bitmapWidth
                val scaleY = viewHeight / bitmapHeight
                matrix.setScale(scale, scaleY)

                startY = -layerHeight
                endY = bitmapHeight * scaleY
            }
            // 不缩放，居中显示
            ScaleType.CENTER -> {
                dx = (viewWidth - bitmapWidth) * 0.5f
                dy = (viewHeight - bitmapHeight) * 0.5f
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy + bitmapHeight
            }
            // 等比缩放以完全显示图片
            ScaleType.FIT_START -> {
                if (bitmapWidth * viewHeight < viewWidth * bitmapHeight) {
                    // 按高度缩放
                    scale = viewHeight / bitmapHeight
                    // FIT_START pins the image to the top-left, so both offsets stay 0.
                    dx = 0f
                } else {
                    // 按宽度缩放
                    scale = viewWidth / bitmapWidth
                    dy = 0f
                }
                matrix.setScale(scale, scale)
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy + bitmapHeight * scale
            }
            ScaleType.FIT_END -> {
                if (bitmapWidth * viewHeight < viewWidth * bitmapHeight) {
                    // 按高度缩放
                    scale = viewHeight / bitmapHeight
                    dx = viewWidth - bitmapWidth * scale
                } else {
                    // 按宽度缩放
                    scale = viewWidth / bitmapWidth
                    dx = viewWidth - bitmapWidth * scale
                }
                // FIT_END aligns the bottom as well as the right edge; in the width-scaled case dx
                // computes to 0.
                dy = viewHeight - bitmapHeight * scale
                matrix.setScale(scale, scale)
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy + bitmapHeight * scale
            }
            else -> {
                // Any other scaleType, such as MATRIX, is placed as CENTER_CROP would be.
                if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                    // 图片比ImageView更宽，按高度缩放
                    scale = viewHeight / bitmapHeight
                    dx = (viewWidth - bitmapWidth * scale) * 0.5f
                } else {
                    // 图片比ImageView更高，按宽度缩放
                    scale = viewWidth / bitmapWidth
                    dy = (viewHeight - bitmapHeight * scale) * 0.5f
                }
                matrix.setScale(scale, scale)
                matrix.postTranslate(dx, dy)

                startY = dy - layerHeight
                endY = dy  + bitmapHeight * scale
            }
        }

        // The rounded clip spans the full width but only the image's drawn rows, from dy (startY +
        // layerHeight) to endY.
        imageCornerRadius?.let { radius ->
            val path = Path()
            path.addRoundRect(
                0f, startY + layerHeight, width.toFloat(), endY,
                radius, radius, Path.Direction.CW)
            roundClipPath = path
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the infinite animator so it stops invalidating a detached view, and hides the
        // view.
        stopScan()
    }

    companion object
}
