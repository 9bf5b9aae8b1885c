/*
 * Below Android 8.0 the layout replaces its shape background with a reused GradientDrawable, wraps
 * it in an InsetDrawable and uses elevation for the shadow. onAttachedToWindow posts
 * applyCompatBackground, and onLayout and onSizeChanged call it directly. The compatApplied flag
 * shares state between these passes. fillColor, cornerRadius, strokeWidth, strokeColor and
 * insetPadding are read again on every pass.
 */
package com.edu.tutor.guix.layout

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.view.ViewCompat
import com.edu.venus.ShadowRoundRectDrawable
import com.edu.venus.ShapeConstraintLayout

/**
 * compat shape bg support below android 8.0
 */
class TutorCompatShapeConstraintLayout protected constructor() : ShapeConstraintLayout(null!!, null) {

    /**
     * One instance is restyled on every pass, so a stroke set earlier stays on it even if later
     * passes skip setStroke.
     */
    private var shapeDrawable: GradientDrawable = GradientDrawable()

    private var insetBackground: InsetDrawable? = null

    /**
     * A value of 0 gives a transparent fill.
     */
    private var fillColor: Int = 0

    override var strokeWidth: Int = 0

    override var strokeColor: Int = 0

    private var cornerRadius: Int = 0

    /**
     * Used twice: as the inset on all four sides and as the elevation.
     */
    private var insetPadding: Int = 0

    /**
     * whether the compat background has already been applied once
     */
    private var compatApplied = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Posting defers the first pass until the message queue runs after attach.
            post { applyCompatBackground() }
        }
    }

    /**
     * Runs on every layout and size change below Android 8.0. The drawable is restyled each time,
     * while the shadow param is rewritten only before the first run.
     */
    private fun applyCompatBackground() {
        // The posted call reaches here without its caller's check, so the version is tested again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           return
        }

        if (!compatApplied) {
            val shadowParam = this.shadowParam
            var radius = shadowParam.outerRadii
            // The param is rewritten only when eight radii are present and a blur radius is set;
            // otherwise the existing param is kept.
            if (radius != null && radius.size == 8 && shadowParam.shadowRadius > 0) {
                // keep only the corner radii and color, the shadow is drawn by elevation instead
                this.updateShadowParam(
                    ShadowRoundRectDrawable.ShadowParams(radius.copyOf(), shadowColor = shadowParam.shadowColor, shadowSpreadX = 0, shadowSpreadY = 0, shadowRadius = 0)
                )
            }
        }

        setLayerType(View.LAYER_TYPE_NONE, /*paint=*/null)
        shapeDrawable.shape = GradientDrawable.RECTANGLE
        shapeDrawable.setColor(fillColor)
        shapeDrawable.cornerRadius = cornerRadius.toFloat()
        if (strokeWidth > 0 && this.strokeColor != 0) {
            shapeDrawable.setStroke(strokeWidth, this.strokeColor)
        }

        // A new InsetDrawable is built each pass around the same shape drawable.
        insetBackground = InsetDrawable(shapeDrawable, insetPadding)
        background = insetBackground
        // BACKGROUND takes the outline from the inset drawable, so the elevation shadow follows
        // its rounded rect. With clipToOutline false, the children are not clipped to it.
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = false
        // Negative padding is clamped: 6 gives elevation 6f, and -3 gives 0f.
        ViewCompat.setElevation(this, this.insetPadding.coerceAtLeast(0).toFloat())
        compatApplied = true
    }



    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            applyCompatBackground()
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            applyCompatBackground()
        }
    }

}
