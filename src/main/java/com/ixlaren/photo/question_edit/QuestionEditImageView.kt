/*
 * Combines a PhotoView2 preview with a QuestionEditOverlayView selection layer into one
 * question-cropping view. The photo view's touches, taps, double taps and matrix changes are
 * routed to the overlay so its boxes track the displayed image. Overlay events are relayed outward
 * through this view's public callback properties. Images loaded by URL or given as bitmaps are
 * redrawn with rounded corners inside viewLaunch, and the same radius is handed to the overlay.
 * Question rects are posted to the message queue before reaching the overlay, and selection
 * results are read back from it.
 */
package com.ixlaren.photo.question_edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.imageviewer.core.photoView.OnMatrixChangeListener
import com.bytedance.edu.tutor.tools.viewLaunch
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.style.UiUtils
import com.ixlaren.photo.crop.MultiCropImageView

class QuestionEditImageView : MultiCropImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override val layoutResId: Int
        get() = R.layout.question_edit_image_view

    // 预览大图
    val photoView by lazy { findViewById<PhotoView2>(R.id.aad) }

    // 裁切选框
    val overlayView by lazy { findViewById<QuestionEditOverlayView>(R.id.l) }

    // 选框变化回调
    var onSelectionChanged: ((Int, RectF, QuestionEditInfo, QuestionEditOverlayView.EditMode, QuestionEditOverlayView.SelectShowMode) -> Boolean)? =
        null

    // 调整置顶框之后的回调

    var onRectAdjusted: ((overlay: Int) -> Unit)? = null
    /**
     * Set from outside and invoked by the overlay's delete relay in init, carrying the slice
     * index, the count before the change and whether it was deleted.
     */
    var onDeleteChanged: ((index: Int, oldCount: Int, deleted: Boolean) -> Unit)? = null

    // 图片的缩放回调
    var onScaleChanged: ((Float) -> Unit)? = null

    /**
     * 图片的变化回调
     */
    var onMatrixChanged: ((scaleMatrix: Matrix) -> Unit)? = null

    /**
     * 添加小题信息
     */
    var onAddSliceQuestionRectInfo: ((RectF, Int?) -> QuestionEditInfo?)? = null

    override val forbiddenMatrixScaleType: Boolean = true

    /**
     * The lazy lookups resolve here, so the superclass constructor must already have put views
     * with these ids into the hierarchy.
     */
    init {
        photoView.let {
            it.setOnMatrixChangeListener(object : OnMatrixChangeListener {
                override fun onMatrixChanged(rect: RectF, matrix: Matrix) {
                    overlayView.onMatrixChanged(rect, matrix)
                    // Listeners get a separate copy, so changing it cannot alter the photo view's
                    // matrix, while the overlay receives the original.
                    val m = Matrix()
                    m.set(matrix)
                    onMatrixChanged?.invoke(m)
                }

                override fun onRectChanged(rect: RectF) {

                }
            })
            // Tap coordinates go to the overlay unchanged, so it must map them from view space to
            // image space itself.
            it.setOnViewTapListener { view, x, y ->
                overlayView.handleViewTap(x, y)

            }
            // Only the scale factor is passed on; the focus point is dropped.
            it.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                onScaleChanged?.invoke(scaleFactor)
            }

            // Only onDoubleTap can consume an event, depending on the overlay. The other two
            // return false so default handling continues.
            it.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    TutorLogger.d("QuestionEdit", "onSingleTapConfirmed")
                    return false
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    TutorLogger.d("QuestionEdit", "onDoubleTap")
                    return overlayView.handleDoubleTap(e)
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    TutorLogger.d("QuestionEdit", "onDoubleTapEvent")
                    return false
                }
            })

            // With zoom off and CENTER_INSIDE, the whole image fits the view unscaled by gestures,
            // and the attacher hands raw touches to the overlay for box dragging.
            it.attacher.zoomEnabled = false
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.attacher.onTouchListener = View.OnTouchListener { view, event ->
                overlayView.handleTouch(event)
            }
        }

        overlayView.run {
            // Returns false when no outer listener is set.
            onSelectionChanged = { select, rect, info, mode, selectShowMode ->
                this@QuestionEditImageView.onSelectionChanged?.invoke(
                    select,
                    rect,
                    info,
                    mode,
                    selectShowMode
                ) ?: false
            }
            onRectAdjusted = { this@QuestionEditImageView.onRectAdjusted?.invoke(it) }
            onDeleteChanged = { index, oldCount, deleted ->
                this@QuestionEditImageView.onDeleteChanged?.invoke(index, oldCount, deleted)
            }
            // The overlay's reset request restores the photo view's matrix, which then flows back
            // to it through onMatrixChanged.
            onResetSizeChanged = { photoView.attacher.resetMatrix() }
            onAddSliceQuestionRectInfo = { rectF, startNumber ->
                this@QuestionEditImageView.onAddSliceQuestionRectInfo?.invoke(rectF, startNumber)
            }
        }
    }

    /**
     * Initialized after the init block in declaration order, so init code must not read it.
     */
    private var roundedCorner = UiUtils.dpToPxFloat(8)

    /**
     * The callback runs only when loading yields a bitmap; on a null result nothing is shown and
     * the caller is not notified.
     */
    fun setImageUrl(url: String, callback: (() -> Unit)?) {

        TutorLogger.d("QuestionEdit", "setImageUrl url=${url}")
        viewLaunch {
            val bitmap = QuestionEditRepo.loadBitmap(url)
            bitmap?.run {
                applyRoundedBitmap(this)
                callback?.invoke()
            }
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        viewLaunch {
            applyRoundedBitmap(bitmap)
        }
    }

    /**
     * Uses the radius current at call time, and the overlay's cover gets the same radius so its
     * corners match the image.
     */
    fun applyRoundedBitmap(bitmap: Bitmap) {
        TutorLogger.d("QuestionEdit", "startSetBitmap")
        val new = roundBitmap(bitmap, roundedCorner)
        overlayView.setAdjustCoverCornerRadius(roundedCorner)
        setImageBitmap(new)
    }

    fun setEditMode(mode: QuestionEditOverlayView.EditMode) {
        overlayView.setMode(mode)
    }

    fun setSelectShowMode(mode: QuestionEditOverlayView.SelectShowMode) {
        overlayView.setSelectShowMode(mode)
    }

    /**
     * Deferred with post so the rects are applied on a later message-queue turn rather than during
     * this call.
     */
    fun setQuestionInfo(questionEditInfoList: List<QuestionEditInfo>) {
        post {
            overlayView.setInitialRects(questionEditInfoList)
        }
    }

    fun getSelectionInfo(): List<QuestionSlices> {
        val result = overlayView.getSelectionInfo()
        // Logs this view's bounds, not the returned slices.
        TutorLogger.d(
            "QuestionEdit",
            "getSelectionInfo left=${left} top=${top} width=${width} height=${height}"
        )
        return result
    }

    fun getCurrentCropInfos(): List<QuestionEditInfo> {
        return overlayView.getCurrentCropRectInfos()
    }

    /**
     * Only affects bitmaps applied afterwards; the image already shown is not redrawn.
     */
    fun setRoundedCorner(corner: Float) {
        roundedCorner = corner
    }

    /**
     * 设置是否支持双击
     */
    fun setSupportDoubleTap(support: Boolean) {
        overlayView.setSupportDoubleTap(support)
    }

    /**
     * 清除所有框选
     */
    fun clearOverlay() {
        overlayView.deleteSelectSlices()
    }

    fun applyChanges() {
        overlayView.addSlice()
    }

    fun refreshOverlay() {
        overlayView.resetInitialRects()
    }

    /**
     * Lets outer code feed events straight to the photo view's attacher.
     */
    fun handleTouchEvent(event: MotionEvent): Boolean {
        return photoView.attacher.onTouch(photoView, event)
    }

    /**
     * 生成圆角位图
     */
    private fun roundBitmap(bitmap: Bitmap, pixels: Float): Bitmap {
        val output =
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect =
            Rect(
                0,
                0,
                bitmap.width,
                bitmap.height
            )
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0x1
        canvas.drawRoundRect(rectF, pixels, pixels, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }
}
