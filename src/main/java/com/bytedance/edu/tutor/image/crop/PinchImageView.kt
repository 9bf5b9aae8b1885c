package com.bytedance.edu.tutor.image.crop

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Shows the avatar image covering the crop window and zooms it as the crop overlay asks, so the
 * part framed by a shrunk box fills the whole box again.
 */
class PinchImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    interface StateListener {
        fun onStateChanged(resetAll: Boolean?)
    }

    var stateListener: StateListener? = null
    private var displayWindow: Rect? = null
    private val outerMatrix = Matrix()
    private val drawMatrix = Matrix()

    init {
        scaleType = ScaleType.MATRIX
    }

    /** The window the image must cover; the image starts over it again, unzoomed. */
    fun setDisplayWindowRect(rect: Rect?) {
        displayWindow = rect
        outerMatrix.reset()
        updateMatrix()
    }

    /** Zooms by [scale] around the box corner that stayed fixed, then lets the box reset. */
    fun applyCropChange(scale: Float, translateX: Float, translateY: Float) {
        outerMatrix.postScale(scale, scale, translateX, translateY)
        updateMatrix()
        stateListener?.onStateChanged(false)
    }

    /** The image's rectangle on screen, in this view's coordinates. */
    fun getImageBound(rect: RectF?): RectF {
        val bound = rect ?: RectF()
        val image = drawable ?: return bound.apply { setEmpty() }
        bound.set(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        drawMatrix.mapRect(bound)
        return bound
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        updateMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    private fun updateMatrix() {
        val image = drawable ?: return
        val iw = image.intrinsicWidth.toFloat()
        val ih = image.intrinsicHeight.toFloat()
        if (iw <= 0 || ih <= 0) return
        // Without a window the image fits inside the view; with one it covers the window.
        val window = displayWindow?.let { RectF(it) } ?: RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (window.isEmpty) return
        val scale = if (displayWindow == null) minOf(window.width() / iw, window.height() / ih)
        else maxOf(window.width() / iw, window.height() / ih)
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate(window.centerX() - iw * scale / 2, window.centerY() - ih * scale / 2)
        drawMatrix.postConcat(outerMatrix)
        imageMatrix = drawMatrix
        invalidate()
    }
}
