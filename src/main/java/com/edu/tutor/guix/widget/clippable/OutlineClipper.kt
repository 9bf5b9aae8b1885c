/*
 * Clips a view to rounded corners with four independent radii. When all four radii are equal and
 * positive, it installs an outline provider on the view. Otherwise it keeps a Path that clipDraw
 * applies to the canvas, and wrapBackground rounds the background drawable itself. Radii come from
 * XML in applyAttributes or from setRadii, and updatePath must be called on every size change
 * because the path uses absolute width and height.
 */
package com.edu.tutor.guix.widget.clippable

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.bytedance.edu.tutor.util.getFloatAttr
import com.bytedance.edu.tutor.view.setOutline
import com.edu.tutor.guix.rounded.roundCornersEach

/**
 * Rounded-corner clipping for a view. Uses outline clipping for uniform radii,
 * falling back to canvas clipping when per-corner radii differ.
 */
internal class OutlineClipper {

    // left = top-left, top = top-right, right = bottom-right, bottom = bottom-left
    private val radii = RectF()
    /**
     * Built from radii and the view size, and consulted only while needsClip is true.
     */
    private val clipPath = Path()
    /**
     * True only for unequal radii, where canvas clipping replaces the outline; it stays false when
     * all radii are equal.
     */
    private var needsClip = false

    fun applyAttributes(view: View, attrs: AttributeSet?) {
        // attributes of the ViewClipper styleable
        val array = view.context.obtainStyledAttributes(
            attrs,
            intArrayOf(2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522)
        )
        array.getFloatAttr(6, 0f) // value is not used
        // Single-corner values are read first. Index 3 then overrides both top corners, index 0
        // both bottom corners and index 6 all four, so with index 3 at 8 and index 6 at 4 every
        // corner ends up 4. Overrides of zero or less are ignored.
        radii.set(
            array.getFloatAttr(5, 0f),
            array.getFloatAttr(4, 0f),
            array.getFloatAttr(1, 0f),
            array.getFloatAttr(2, 0f),
        )
        if (array.hasValue(3)) {
            val r = array.getDimension(3, 0f)
            if (r > 0f) { radii.left = r; radii.top = r }
        }
        if (array.hasValue(0)) {
            val r = array.getDimension(0, 0f)
            if (r > 0f) { radii.right = r; radii.bottom = r }
        }
        if (array.hasValue(6)) {
            val r = array.getDimension(6, 0f)
            if (r > 0f) radii.set(r, r, r, r)
        }
        array.recycle()
        // The path is not built here because the view has no size yet; onSizeChanged calls
        // updatePath to build it.
        clipPath.reset()
        val tl = radii.left; val tr = radii.top; val br = radii.right; val bl = radii.bottom
        if (tl > 0f || tr > 0f || br > 0f || bl > 0f) {
            // Example: radii 12,12,12,12 install an outline provider, while 12,12,0,0 switch to
            // path clipping.
            if (tl == tr && tr == br && br == bl) {
                view.setOutline(UniformRoundOutline(tl))
            } else {
                needsClip = true
            }
        }
    }

    fun setRadii(view: View, tl: Float, tr: Float, br: Float, bl: Float) {
        // Cleared first so that moving from unequal to equal radii stops canvas clipping.
        needsClip = false
        if (tl <= 0f && tr <= 0f && br <= 0f && bl <= 0f) {
            clipPath.reset(); radii.setEmpty()
            view.outlineProvider = ViewOutlineProvider.BACKGROUND
            return
        }
        // Negative inputs are stored as 0, but the equality test below uses the raw values. For
        // example, -1,-1,-1,5 stores 0,0,0,5 and clips with the path.
        radii.set(
            if (tl > 0f) tl else 0f, if (tr > 0f) tr else 0f,
            if (br > 0f) br else 0f, if (bl > 0f) bl else 0f,
        )
        if (tl == tr && tr == br && br == bl) {
            clipPath.reset()
            view.setOutline(UniformRoundOutlineAlt(tl))
        } else {
            needsClip = true
            view.outlineProvider = ViewOutlineProvider.BACKGROUND
            // If width or height is still 0, buildPath returns early and onSizeChanged builds the
            // path later.
            buildPath(clipPath, view.width, view.height)
        }
    }

    fun updatePath(w: Int, h: Int) {
        if (!needsClip) return
        buildPath(clipPath, w, h)
    }

    fun wrapBackground(background: Drawable?): Drawable? {
        if (background == null) return null
        val tl = radii.left; val tr = radii.top; val br = radii.right; val bl = radii.bottom
        if (tl <= 0f && tr <= 0f && br <= 0f && bl <= 0f) return background
        // Equal radii leave the drawable unchanged because the outline provider does the rounding.
        if (tl == tr && tr == br && br == bl) return background
        return background.roundCornersEach(tl, tr, br, bl)
    }

    /**
     * Runs block inside a clip to clipPath when needsClip is set; restoreToCount in finally
     * removes the clip even if block throws.
     */
    fun clipDraw(canvas: Canvas, block: () -> Unit) {
        if (!needsClip) { block(); return }
        val save = canvas.save()
        canvas.clipPath(clipPath)
        try { block() } finally { canvas.restoreToCount(save) }
    }

    /**
     * Traces the shape clockwise from the top-left, drawing each rounded corner as a 90° arc
     * inside a 2r-by-2r square and each zero radius as a sharp corner. Example with w=100, h=50,
     * tl=10: start at (0,10), arc in (0,0)-(20,20) from 180° to (10,0), then line to the
     * top-right. A size of 0 or less leaves the path untouched.
     */
    private fun buildPath(path: Path, w: Int, h: Int) {
        if (w <= 0 || h <= 0) return
        val fw = w.toFloat(); val fh = h.toFloat()
        val tl = radii.left; val tr = radii.top; val br = radii.right; val bl = radii.bottom
        path.reset()
        if (tl > 0f) { path.moveTo(0f, tl); path.arcTo(0f, 0f, tl * 2f, tl * 2f, 180f, 90f, false) }
        else path.moveTo(0f, 0f)
        if (tr > 0f) { path.lineTo(fw - tr, 0f); path.arcTo(fw - tr * 2f, 0f, fw, tr * 2f, -90f, 90f, false) }
        else path.lineTo(fw, 0f)
        if (br > 0f) { path.lineTo(fw, fh - br); path.arcTo(fw - br * 2f, fh - br * 2f, fw, fh, 0f, 90f, false) }
        else path.lineTo(fw, fh)
        if (bl > 0f) { path.lineTo(bl, fh); path.arcTo(0f, fh - bl * 2f, bl * 2f, fh, 90f, 90f, false) }
        else path.lineTo(0f, fh)
        path.close()
    }

    /**
     * Rounded-rect outline over the view's current bounds, with radius r on every corner;
     * applyAttributes installs it.
     */
    private class UniformRoundOutline(private val r: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null) {
                outline?.setRoundRect(0, 0, view.width, view.height, r)
            }
        }
    }

    /**
     * Same rounded-rect outline, installed by setRadii.
     */
    private class UniformRoundOutlineAlt(private val r: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null) {
                outline?.setRoundRect(0, 0, view.width, view.height, r)
            }
        }
    }
}
