/*
 * Draws a rounded rectangle whose own paint carries a shadow layer, configured from a ShadowParams
 * value. updateFromParams turns the params into a blur radius, shadow offsets and four layer
 * insets, then sets the paint and the RoundRectShape; the constructor runs it once. The insets are
 * then pushed onto a LayerDrawable, so the shape sits inside the bounds and leaves room for the
 * shadow.
 */
package com.edu.venus

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

class ShadowRoundRectDrawable(val params: ShadowParams) : ShapeDrawable() {

    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var blurRadius: Float = 0f

    /**
     * Each inset starts at the blur radius for its side, is zeroed for a hidden side, and is then
     * shifted by the spread.
     */
    var insetLeft: Float = 0f
        private set
    var insetRight: Float = 0f
        private set
    var insetTop: Float = 0f
        private set
    var insetBottom: Float = 0f
        private set

    init {
        updateFromParams(params)
    }

    fun createLayerDrawable(): LayerDrawable {
        return LayerDrawable(arrayOf<Drawable>(this)).apply {
            setLayerInset(
                0,
                insetLeft.toInt(),
                insetTop.toInt(),
                insetRight.toInt(),
                insetBottom.toInt()
            )
        }
    }

    fun applyLayerInset(index: Int, layerDrawable: LayerDrawable) {
        layerDrawable.setLayerInset(
            index, insetLeft.toInt(), insetTop.toInt(), insetRight.toInt(),
            insetBottom.toInt()
        )
    }


    fun updateFromParams(params: ShadowParams) {
        // With no radii there is no shape to build, so the insets stay zero and the paint is
        // untouched; ShapeRelativeLayout constructs with an empty array and relies on this.
        if (params.outerRadii.isEmpty()) {
            return
        }
        blurRadius = params.shadowRadius.toFloat()
        val spreadX = params.shadowSpreadX.toFloat()
        val spreadY = params.shadowSpreadY.toFloat()
        // This is the shadow colour's alpha scaled to 0..1; it sets how much half the spread is
        // taken off both the blur radius and the offset.
        val alpha = (Color.alpha(params.shadowColor).toFloat() / 255)

        insetLeft = blurRadius
        insetRight = blurRadius
        insetTop = blurRadius
        insetBottom = blurRadius

        if (params.hideHorizontal) {
            insetLeft = 0f
            insetRight = 0f
        }
        if (params.hideLeft) {
            insetLeft = 0f
        }
        if (params.hideBottom) {
            insetBottom = 0f
        }
        if (params.hideTop) {
            insetTop = 0f
        }
        if (params.hideRight) {
            insetRight = 0f
        }

        offsetX = spreadX
        offsetY = spreadY

        // Example: shadowRadius 10, spreadX 4 and an opaque shadow (alpha 1) give insetLeft
        // 10-4=6, insetRight 14, blurRadius 10-2=8 and offsetX 4-4+2=2. With alpha 0 the blur
        // stays 10 and offsetX stays 4. When hideHorizontal is set this step is skipped, but
        // offsetX keeps the raw spread.
        if (params.shadowSpreadX != 0 && !params.hideHorizontal) {
            insetLeft -= spreadX
            insetRight += spreadX
            blurRadius = params.shadowRadius - alpha * spreadX / 2
            offsetX = spreadX - alpha * spreadX + alpha * spreadX / 2
        }

        // This step runs after the X step, so when both spreads are non-zero the blur radius comes
        // from the Y spread alone.
        if (params.shadowSpreadY != 0) {
            insetTop -= spreadY
            insetBottom += spreadY
            blurRadius = params.shadowRadius - alpha * spreadY / 2
            offsetY = spreadY - alpha * spreadY + alpha * spreadY / 2
        }

        paint.isAntiAlias = true
        paint.color = params.color
        paint.setShadowLayer(blurRadius, offsetX, offsetY, params.shadowColor)
        shape = RoundRectShape(params.outerRadii, null, null)
    }

    data class ShadowParams(
        var outerRadii: FloatArray,
        var color: Int = Color.TRANSPARENT,
        var shadowSpreadX: Int = 0,
        var shadowSpreadY: Int = 0,
        var shadowRadius: Int = 0,
        var hideHorizontal: Boolean = false,
        var shadowColor: Int = Color.TRANSPARENT,
        var hideLeft: Boolean = false,
        var hideTop: Boolean = false,
        var hideRight: Boolean = false,
        var hideBottom: Boolean = false
    ) {

        /**
         * The hash is built only from fields that equals also compares, so equal params always
         * hash alike; the Long sum keeps the three Ints from overflowing before the division.
         */
        override fun hashCode(): Int {
            return this.shadowSpreadX + this.shadowSpreadY + ((this.shadowColor.toLong() + this.shadowRadius + this.color) / 3).toInt()
        }

        /**
         * Only these fields are compared, with outerRadii compared by content.
         */
        override fun equals(other: Any?): Boolean {
            return if (other !is ShadowParams) {
                false
            } else other.color == this.color
                    && other.shadowRadius == this.shadowRadius
                    && other.shadowSpreadX == this.shadowSpreadX
                    && other.shadowSpreadY == this.shadowSpreadY
                    && other.shadowColor == this.shadowColor
                    && other.hideHorizontal == this.hideHorizontal
                    && other.hideLeft == this.hideLeft
                    && other.hideTop == this.hideTop
                    && other.hideRight == this.hideRight
                    && other.hideBottom == this.hideBottom
                    && other.outerRadii.contentEquals(outerRadii)
        }
    }
}
