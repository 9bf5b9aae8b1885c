/*
 * Rebuilds this view's background on every measure pass. A GradientDrawable gets solid or gradient
 * colors, a shape, corner radii and a stroke. When shadowRadius is positive, that drawable is
 * layered over a ShadowRoundRectDrawable, and the LayerDrawable becomes the background instead.
 * Corner radii come from cornerMask bits (1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left),
 * and a non-zero cornerRadius overrides each per-corner value. All three drawables are created
 * lazily once and then mutated in place on later passes.
 */
package com.edu.tutor.guix.layout

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import com.edu.venus.ShadowRoundRectDrawable

class TutorShapeImageView protected constructor() : AppCompatImageView(null) {
    /**
     * Radii handed to the shadow; once it holds eight values it is kept, so later cornerMask or
     * radius changes reach the GradientDrawable but not the shadow.
     */
    private var cornerRadii: FloatArray? = null
    private var shape = 0

    private var layerPaint: Paint? = null
    private var shadowColor = 0
    private var shadowHideHorizontal = false
    private var shadowHideLeft = false
    private var shadowHideTop = false
    private var shadowHideRight = false
    private var shadowHideBottom = false
    private var shadowOffsetX = 0
    private var shadowOffsetY = 0
    private var shadowRadius = 0
    private var solidColor = 0
    var strokeColor = 0
    var strokeWidth = 0
    private var cornerRadius = 0

    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var bottomLeftRadius = 0

    /**
     * -1 selects one uniform radius through setCornerRadius; any other value picks corners bit by
     * bit, and 0 leaves every corner square.
     */
    private var cornerMask = 0

    /**
     * -1 marks a color as unset, so opaque white, which is also -1 as an ARGB int, can't be picked
     * as a gradient stop.
     */
    private var centerColor = -1
    private var startColor = -1
    private var endColor = -1
    private var gradientOrientation = 0

    /**
     * 获取GradientDrawable
     */
    val gradientDrawable: GradientDrawable by lazy {
        GradientDrawable()
    }

    val shadowRoundRectDrawable: ShadowRoundRectDrawable by lazy {
        ShadowRoundRectDrawable(ShadowRoundRectDrawable.ShadowParams(outerRadii = FloatArray(0)))
    }

    /**
     * LayerDrawable draws in array order, so the shadow sits underneath and the gradient shape is
     * painted over it.
     */
    private val shadowLayerDrawable: LayerDrawable by lazy {
        LayerDrawable(arrayOf(shadowRoundRectDrawable, gradientDrawable))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val cornerRadiusByPosition = this.getCornerRadiusByPosition()
        val drawable = this.gradientDrawable
        // Setting either end color switches to a gradient, and an unset end is still passed as -1
        // in the array; a set centerColor adds a middle stop.
        if (this.startColor != -1 || this.endColor != -1) {
            val colors : IntArray
            if (this.centerColor != -1) {
                colors = intArrayOf(
                    this.startColor,
                    this.centerColor,
                    this.endColor
                )
            } else {
                colors = intArrayOf(
                    this.startColor, this.endColor
                )
            }
            drawable.setColors(colors)
            // Values 0 to 7 move the start point clockwise from the top (top, top-right, right and
            // on to top-left); any other value keeps the drawable's current orientation.
            when (this.gradientOrientation) {
                0 -> drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
                1 -> drawable.setOrientation(GradientDrawable.Orientation.TR_BL)
                2 -> drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT)
                3 -> drawable.setOrientation(GradientDrawable.Orientation.BR_TL)
                4 -> drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP)
                5 -> drawable.setOrientation(GradientDrawable.Orientation.BL_TR)
                6 -> drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                7 -> drawable.setOrientation(GradientDrawable.Orientation.TL_BR)
                else -> {}
            }
        } else {
            drawable.setColor(this.solidColor)
        }
        // 0 to 3 are GradientDrawable's RECTANGLE, OVAL, LINE and RING; other values keep the
        // current shape.
        when (this.shape) {
            0 -> drawable.setShape(0)
            1 -> drawable.setShape(1)
            2 -> drawable.setShape(2)
            3 -> drawable.setShape(3)
        }

        if (this.cornerMask == -1) {
            drawable.setCornerRadius(this.cornerRadius.toFloat())
        } else {
            drawable.setCornerRadii(cornerRadiusByPosition)
        }

        // A stroke color of 0 skips setStroke, leaving the reused drawable's stroke as it was.
        if (this.strokeColor != 0) {
            drawable.setStroke(this.strokeWidth, this.strokeColor)
        }

        if (this.shadowRadius > 0) {
            // Only an eight-entry array, one x/y pair per corner, is kept; anything else is
            // replaced by the mask-derived radii.
            if (this.cornerRadii != null) {
                val hasAllRadii = this.cornerRadii != null && this.cornerRadii!!.size == 8

                if (!hasAllRadii) {
                    this.cornerRadii = cornerRadiusByPosition
                }
            } else {
                this.cornerRadii = cornerRadiusByPosition
            }

            var radii = this.cornerRadii
            if (radii == null) {
                radii = cornerRadiusByPosition
            }

            this.applyShadow(radii)
        } else {
            this.setBackground(this.gradientDrawable)
        }

    }

    fun getShadowParam(): ShadowRoundRectDrawable.ShadowParams {
        return this.shadowRoundRectDrawable.params
    }

    /**
     * Offsets go into the spread fields and solidColor becomes the shadow drawable's fill; radii
     * are not copied here, because applyShadow sets them right after.
     */
    fun copyShadowParam(params: ShadowRoundRectDrawable.ShadowParams) {
        params.shadowSpreadX = this.shadowOffsetX
        params.shadowSpreadY = this.shadowOffsetY
        params.shadowColor = this.shadowColor
        params.color = this.solidColor
        params.shadowRadius = this.shadowRadius
        params.hideHorizontal = this.shadowHideHorizontal
        params.hideLeft = this.shadowHideLeft
        params.hideTop = this.shadowHideTop
        params.hideRight = this.shadowHideRight
        params.hideBottom = this.shadowHideBottom
    }

    /**
     * Params are filled and pushed with updateFromParams before applyLayerInset runs for layer 0
     * and layer 1, and the LayerDrawable is installed last. Layer type 1 is
     * View.LAYER_TYPE_SOFTWARE, chosen below API 28 when the shadow drawable has a paint.
     */
    private fun applyShadow(radii: FloatArray?) {
        val params = this.shadowRoundRectDrawable.params
        this.copyShadowParam(params)
        params.outerRadii = radii ?: this.getCornerRadiusByPosition()
        this.shadowRoundRectDrawable.updateFromParams(params)
        this.shadowRoundRectDrawable.applyLayerInset(0, this.shadowLayerDrawable)
        this.shadowRoundRectDrawable.applyLayerInset(1, this.shadowLayerDrawable)
        if (Build.VERSION.SDK_INT < 28 && this.shadowRoundRectDrawable.paint != null) {
            this.setLayerType(1, this.layerPaint)
        }

        this.setBackground(this.shadowLayerDrawable)
    }

    /**
     * Fills the eight-value array in setCornerRadii order, and unselected corners stay 0. Example:
     * mask 5, cornerRadius 0, topLeftRadius 8 and bottomRightRadius 12 give [8,8,0,0,12,12,0,0].
     */
    private fun getCornerRadiusByPosition(): FloatArray {
        val radii = FloatArray(8)
        if (this.hasCornerBit(this.cornerMask, 1)) {
            radii[0] = this.resolveCornerRadius(1).toFloat()
            radii[1] = radii[0]
        }

        if (this.hasCornerBit(this.cornerMask, 2)) {
            radii[2] = this.resolveCornerRadius(2).toFloat()
            radii[3] = radii[2]
        }

        if (this.hasCornerBit(this.cornerMask, 4)) {
            radii[4] = this.resolveCornerRadius(4).toFloat()
            radii[5] = radii[4]
        }

        if (this.hasCornerBit(this.cornerMask, 8)) {
            radii[6] = this.resolveCornerRadius(8).toFloat()
            radii[7] = radii[6]
        }

        return radii
    }

    // A non-zero uniform corner radius wins over the per-corner radii
    private fun resolveCornerRadius(corner: Int): Int {
        var radius = this.cornerRadius
        if (radius == 0) {
            if (corner == 1) {
                radius = this.topLeftRadius
            } else if (corner == 2) {
                radius = this.topRightRadius
            } else if (corner == 8) {
                radius = this.bottomLeftRadius
            } else if (corner == 4) {
                radius = this.bottomRightRadius
            } else {
                radius = 0
            }
        }

        return radius
    }

    /**
     * True when every bit of bit is also set in mask. With mask 5, bit 4 gives 4 or 5 = 5 (true)
     * and bit 2 gives 7 (false); mask -1 passes every bit.
     */
    private fun hasCornerBit(mask: Int, bit: Int): Boolean {
        return bit or mask == mask
    }
}
