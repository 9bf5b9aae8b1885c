/*
 * Provides a FrameLayout whose corners are rounded by an OutlineClipper. Children are clipped in
 * dispatchDraw, every background set through setBackground is replaced by a rounded version, and
 * the clip path follows size changes. The unrounded background is kept so setCornerRadii can round
 * it again with the new radii.
 */
package com.edu.tutor.guix.widget.clippable

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val clipper = OutlineClipper()

    // The background as supplied, before wrapBackground rounds it.
    private var rawBackground: Drawable? = null

    init {
        clipper.applyAttributes(this, attrs)
        willNotDraw()
        // A background from XML is applied by the base constructor before clipper exists.
        background?.let { background = it }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipper.updatePath(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Only children are clipped here, because the background is drawn before dispatchDraw and
        // is rounded separately.
        clipper.clipDraw(canvas) { super.dispatchDraw(canvas) }
    }

    override fun setBackground(background: Drawable?) {
        // The FrameLayout constructor can call this before clipper is assigned, so clipper is
        // really null then and the background passes through unwrapped.
        @Suppress("SENSELESS_COMPARISON")
        if (clipper == null) {
            super.setBackground(background)
            return
        }
        rawBackground = background
        super.setBackground(clipper.wrapBackground(background))
    }

    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        clipper.setRadii(this, topLeft, topRight, bottomRight, bottomLeft)
        // Rounds the stored original again so the background matches the new radii.
        val bg = rawBackground
        if (bg != null) {
            background = bg
        }
    }
}
