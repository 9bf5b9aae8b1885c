/*
 * Shows a photo in a zoom-limited photo view, with crop windows drawn over it by an overlay and a
 * blurred copy of the bitmap behind it. Every matrix change of the photo view is passed to the
 * overlay, so the windows follow the image. A tap selects the crop window under it. A posted,
 * debounced update then animates the photo so that the selected window (or the whole image when
 * none is selected) is centred in the area above the bottom padding. setImageUrl loads the bitmap
 * first, then applies crop rects and schedules that update in a later posted step.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.GuidePrefs
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultRepo
import com.bytedance.edu.tutor.imageviewer.core.photoView.OnMatrixChangeListener
import com.bytedance.edu.tutor.tools.viewLaunch
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.widget.BlurImageView
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow
import com.ixlaren.photo.crop.MultiCropImageView

class PhotoTransCropImageView(
    context: Context, attrs: AttributeSet?
) : MultiCropImageView(context, attrs) {
    private val photoView by lazy {
        findViewById<HookTouchPhotoView2>(R.id.photo_view)
    }

    val overlayView by lazy {
        findViewById<PhotoTransCropOverlayView>(R.id.crop_overlay_view)
    }

    private val blurIv by lazy {
        findViewById<BlurImageView>(R.id.blur_image_view)
    }

    /**
     * Centring uses height minus this padding, so a change re-runs the photo placement.
     */
    var windowBottomPadding = 0
        set(value) {
            field = value
            schedulePhotoRectUpdate()
        }

    /**
     * The value is also passed to the photo view, so the hook is checked both in its onTouchEvent
     * and in the touch listener set in init.
     */
    var hookTouchEvent: ((ev: MotionEvent?) -> Boolean)? = null
        set(value) {
            field = value
            photoView.hookTouchEvent = value
        }

    /**
     * When false, raw touches go to the overlay's handleTouchInCrop through forwardTouchToOverlay,
     * and setImageUrl clears the current window.
     */
    var selectable = true
        set(value) {
            field = value
            overlayView.selectable = field
            overlayView.invalidate()
        }

    override val forbiddenMatrixScaleType: Boolean = true

    init {
        photoView.setOnMatrixChangeListener(object : OnMatrixChangeListener {
            override fun onMatrixChanged(rect: RectF, matrix: Matrix) {
                TutorLogger.instance.debug(
                    PHOTO_TRANS_TAG,
                    "onMatrixChanged: rect=${rect.toShortString()}, matrix=${matrix.toShortString()}"
                )
                // The overlay receives the displayed rect and matrix so it can map crop windows
                // onto the image as it is currently drawn.
                overlayView.setDisplayRect(rect, matrix)
            }

            override fun onRectChanged(rect: RectF) {}
        })
        photoView.setOnViewTapListener(::onViewTap)
        photoView.minimumScale = 1f
        photoView.maximumScale = 2f
        val attacher = photoView.attacher
        attacher.zoomEnabled = false
        attacher.zoomDuration = 300
        // The attacher hands its touches to forwardTouchToOverlay, which always returns false.
        attacher.onTouchListener = View.OnTouchListener(::onPhotoViewTouch)
        photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // When the hook returns true, the attacher never sees the event, so neither panning nor
        // tap detection reacts to it.
        photoView.setOnTouchListener { v, event ->
            if (hookTouchEvent?.invoke(event) == true) {
                return@setOnTouchListener false
            }
            return@setOnTouchListener photoView.attacher.onTouch(v, event)
        }
        overlayView.movableMode = false
    }

    private fun onPhotoViewTouch(
        view: View,
        motionEvent: MotionEvent
    ): Boolean {
        // 将点击事件转发给 overlayView 处理
        return forwardTouchToOverlay(motionEvent)
    }

    private fun onViewTap(view: View, x: Float, y: Float) {
        handleViewClick(x, y)
    }

    private var pendingRectUpdate: Runnable? = null
    /**
     * Each call cancels the previous pending runnable, so several calls before it runs produce one
     * changePhotoRect, which uses the last isMagnifier value.
     */
    fun schedulePhotoRectUpdate(isMagnifier: Boolean = false) {
        removeCallbacks(pendingRectUpdate)
        pendingRectUpdate = Runnable {
            changePhotoRect(isMagnifier)
        }
        post(pendingRectUpdate)
    }

    /**
     * Returns early while the view is unmeasured or has no display rect. Example at scale 1: a
     * 1000x2000 view with padding 400 has centre (500, 800). A window (100,300)-(300,400) becomes
     * (400,750)-(600,850). Image (0,0)-(1000,1500) then maps to (300,450)-(1300,1950), which
     * shifts the image by (300, 450) at the same size.
     */
    private fun changePhotoRect(isMagnifier: Boolean) {
        val attacher = photoView.attacher ?: return
        val width = width.takeIf { it > 0 } ?: return
        val height = height.takeIf { it > 0 } ?: return
        val srcRect = attacher.getDisplayRect() ?: return

        // 只考虑选择框
        val targetRect: RectF = overlayView.currentMoveCropHandler?.getWindowRect() ?: srcRect
        TutorLogger.instance.debug(PHOTO_TRANS_TAG, "changePhotoRect: target = ${targetRect.toShortString()}, src = ${srcRect.toShortString()}")

        val centerX = width / 2f
        val centerY = (height - windowBottomPadding) / 2f
        // In magnifier mode, sizes and edge offsets are divided by the current scale. At scale 2,
        // the destination is half the current size.
        val scale = if (isMagnifier) 1f / attacher.getScale() else 1f
        val destRect = RectF()
        destRect.set(
            centerX - scale * targetRect.width() / 2f,
            centerY - scale * targetRect.height() / 2f,
            centerX + scale * targetRect.width() / 2f,
            centerY + scale * targetRect.height() / 2f
        )

        // Keeps the window's top at least 90 px down. This shift happens before expanding to the
        // image edges, so the whole image moves with it.
        if (destRect.top < 90f) {
            destRect.offset(0f, (90 - destRect.top))
        }

        destRect.set(
            destRect.left + scale * (srcRect.left - targetRect.left),
            destRect.top + scale * (srcRect.top - targetRect.top),
            destRect.right + scale * (srcRect.right - targetRect.right),
            destRect.bottom + scale * (srcRect.bottom - targetRect.bottom)
        )

        attacher.setPaddingBottom(windowBottomPadding)
        attacher.animateToRect(srcRect, destRect)
    }

    fun setCropRect(rect: List<Rect>) {
        overlayView.setInitCropRect(rect)
        overlayView.remapCropWindows()
    }

    /**
     * The padding is handed to the attacher before the bitmap is set. The blur view gets the same
     * bitmap, which may be null.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        photoView.attacher.setPaddingBottom(windowBottomPadding)
        super.setImageBitmap(bm)
        blurIv.setBlurBitmap(bm)
    }

    /**
     * Crop handlers are expanded to the window count before loading. The crop rects are applied in
     * a post after setImageBitmap, so they come after the new image is set.
     */
    fun setImageUrl(url: String?, cropRects: List<Rect>?) {
        if (!selectable) {
            overlayView.setCurrentMoveCropHandler(null)
        }
        if (!cropRects.isNullOrEmpty()) {
            overlayView.expandCropHandlers(cropRects.size)
        }
        TutorLogger.instance.debug(PHOTO_TRANS_TAG, "CropImageView setImageUrl: url = $url, cropList = ${cropRects}")
        viewLaunch {
            val bitmap = PhotoTransResultRepo.loadBitmap(url)
            setImageBitmap(bitmap)
            post {
                cropRects?.let { setCropRect(it) }
                schedulePhotoRectUpdate()
            }
        }
    }

    /**
     * 设置点击切换框的监听
     *
     * @param callback 监听
     */
    fun setClickRectListener(callback: (Int) -> Unit) {
        overlayView.setClickRectListener(callback)
    }

    /**
     * 显示 tooltip 引导
     *
     * @param scene 场景
     */
    fun showTooltipGuide(scene: String, topBound: Int, bottomBound: Int) {
        // Shows the guide at most once per scene. It is only recorded as shown after it actually
        // appears, so an early return leaves it eligible next time.
        val showed = GuidePrefs.isCropGuideShowed(scene)
        if (showed) {
            TutorLogger.instance.debug(PHOTO_TRANS_TAG, "show tooltip guide false: has already shown")
            return
        }
        val list = overlayView.cropWindowHandlers
        if (list.size < 2) {
            TutorLogger.instance.debug(PHOTO_TRANS_TAG, "show tooltip guide false: crop size < 2")
            return
        }
        // 跳过第一个选框，只取顶部位于 bottomBound 与 topBound 之间的选框
        val cropWindow = list.withIndex().firstOrNull { (index, handler) ->
            index > 0 && handler.getWindowRect().top < topBound && handler.getWindowRect().top > bottomBound
        }?.value
        if (cropWindow == null) {
            TutorLogger.instance.debug(PHOTO_TRANS_TAG, "show tooltip guide false: no valid rect found")
            return
        }
        val rect = cropWindow.getWindowRect()
        // ToolTip
        val tooltip = TutorTipWindow(this, TutorTipDirection.TUTOR_TIP_TOP, TutorTipStyle.DEFAULT)
        // An unknown scene returns here, after creating the tooltip but before showing it, and
        // without marking the guide as shown.
        val text = when (scene) {
            "read_paragraph" -> "\uD83D\uDC47点击选框，更换朗读段落"
            "ai_explanation" -> "\uD83D\uDC47点击选框，翻译并讲解本段"
            else -> return
        }
        tooltip.setText(text)
        tooltip.wrapContent()
        tooltip.setTipColor(TutorTipColor.BLACK)
        tooltip.autoDismiss = false
        // Example: width 1000 and window centreX 300 give offsetX 200; a window top of 450 gives
        // offsetY -450.
        val offsetX = width / 2 - rect.centerX().toInt()
        val offsetY = -rect.top.toInt()
        tooltip.showAtLocation(offsetX, offsetY, offsetX)
        GuidePrefs.setCropGuideShowed(scene)
        TutorLogger.instance.debug(PHOTO_TRANS_TAG, "show tooltip guide true, rect=$rect, index=${list.indexOf(cropWindow)}")
    }

    private fun handleViewClick(x: Float, y: Float) {
        // Window rects are checked against the tap coordinates. If windows overlap, the lowest
        // index wins. A tap outside every window does nothing.
        val hit = overlayView.cropWindowHandlers.withIndex().firstOrNull { (index, handler) ->
            handler.getWindowRect().contains(x, y)
        }
        val clickRect = hit?.value?.getWindowRect()
        TutorLogger.instance.debug(PHOTO_TRANS_TAG, "onViewClick: x = $x, y = $y clickRect = $clickRect, index = ${hit?.index}")
        if (hit != null) {
            overlayView.setSelectRect(hit.index)
            schedulePhotoRectUpdate()
        }
    }

    private fun forwardTouchToOverlay(event: MotionEvent): Boolean {
        // 将点击事件转发给 overlayView 处理
        if (!selectable) {
            overlayView.handleTouchInCrop(event)
        }
        return false
    }

    /**
     * Supplies the layout that holds the photo, overlay and blur views looked up above by id.
     */
    override val layoutResId: Int
        get() = R.layout.view_crop_image_widget

    companion object {
        private const val PHOTO_TRANS_TAG = "PHOTO_TRANS_TAG"
    }
}
