/*
 * Stacks a FIT_CENTER ImageView and a CropOverlayView over the same frame and keeps the overlay
 * matched to where the bitmap is drawn. Setting the bitmap, setting cropRect or a changed layout
 * each rerun updateOverlay. That method computes the fitted image box and passes it, with the
 * first crop rect, to the overlay. The touch rect, the adjusted windows and the radio rects are
 * read straight back from the overlay.
 */
package com.ixlaren.photo.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Shows a photo fitted to the view with a crop window over it. Crop rects are given in the
 * bitmap's pixels; the window's moves are read back through the overlay.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class ScaleType { FIT_CENTER }

    enum class RequestSizeOptions { NONE, RESIZE_FIT, RESIZE_INSIDE, RESIZE_EXACT }

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val overlayView = CropOverlayView(context, null)
    private var bitmap: Bitmap? = null

    /**
     * Only the first rect reaches the overlay. Assigning a list recomputes the overlay at once.
     */
    var cropRect: List<Rect> = emptyList()
        set(value) {
            field = value
            updateOverlay()
        }

    var showCropOverlay: Boolean = false
        set(value) {
            field = value
            overlayView.visibility = if (value) VISIBLE else INVISIBLE
        }

    val cropTouchRect: RectF get() = overlayView.cropTouchRect

    val adjustCropWindow: List<Int> get() = overlayView.adjustCropWindow

    val radioRect: List<RectAndIndex> get() = overlayView.radioRect

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        overlayView.setInitialAttributeValues(CropOptions())
        showCropOverlay = false
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        imageView.setImageBitmap(bitmap)
        updateOverlay()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) updateOverlay()
    }

    /** Hands the fitted image's corners, its scale and the first crop rect on to the overlay. */
    private fun updateOverlay() {
        val bmp = bitmap ?: return
        // Does nothing until both the view and the bitmap have a size. onLayout calls again once
        // the view is laid out.
        if (width == 0 || height == 0 || bmp.width == 0 || bmp.height == 0) return
        // Example: a 1000×2000 bitmap in a 500×500 view gives scale 0.25, so the image is 250 wide
        // at left 125 and top 0. The overlay is passed 4, which is 1/scale, for both axes.
        val scale = minOf(width.toFloat() / bmp.width, height.toFloat() / bmp.height)
        val left = (width - bmp.width * scale) / 2
        val top = (height - bmp.height * scale) / 2
        val right = left + bmp.width * scale
        val bottom = top + bmp.height * scale
        overlayView.setCropWindowLimits(width.toFloat(), height.toFloat(), 1 / scale, 1 / scale)
        overlayView.setImagePoints(floatArrayOf(left, top, right, top, right, bottom, left, bottom), bmp.width, bmp.height)
        overlayView.setInitialCropWindowRect(cropRect.firstOrNull())
        overlayView.invalidate()
    }
}
