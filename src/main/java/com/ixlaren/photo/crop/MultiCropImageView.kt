package com.ixlaren.photo.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A picture with a multi-window crop overlay over it, both taken from the subclass's layout. The
 * overlay is told where the fitted picture lies.
 */
abstract class MultiCropImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    protected abstract val layoutResId: Int

    /** True where the picture view keeps its own matrix (a zooming photo view): its scale type is left alone. */
    protected open val forbiddenMatrixScaleType: Boolean = false

    init {
        LayoutInflater.from(context).inflate(layoutResId, this, true)
    }

    private fun <T : View> findFirst(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findFirst(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }

    open fun setImageBitmap(bm: Bitmap?) {
        val imageView = findFirst(this, ImageView::class.java) ?: return
        if (!forbiddenMatrixScaleType) imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bm)
        imageView.post {
            val drawable = imageView.drawable ?: return@post
            val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            imageView.imageMatrix.mapRect(rect)
            rect.offset(imageView.left.toFloat(), imageView.top.toFloat())
            findFirst(this, MultiCropOverlayView::class.java)?.setBoundsPoints(
                floatArrayOf(rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom)
            )
        }
    }
}
