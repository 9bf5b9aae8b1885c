package com.edu.venus

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The ConstraintLayout counterpart of [ShapeLinearLayout] that layouts and view bindings name.
 */
open class ShapeConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The shadow last given to updateShadowParam; it has no radii, and so draws nothing, until
     * then.
     */
    var shadowParam = ShadowRoundRectDrawable.ShadowParams(outerRadii = FloatArray(0))
        private set
    open var strokeColor: Int = 0
    open var strokeWidth: Int = 0

    /**
     * 更新阴影以及圆角
     */
    fun updateShadowParam(newParams: ShadowRoundRectDrawable.ShadowParams) {
        shadowParam = newParams
        updateShadowBackground(newParams)
    }

    private var solidColor: Int = 0
    private var cornerRadius: Int = 0
    /** Which corners are rounded: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left, summed; 0 rounds all. */
    private var cornerPosition: Int = 0

    /**
     * Redraws the shape with the given fill, corner radius and rounded corners; what is not given
     * keeps its last value, and the stroke stays as last set. bottomRadius, in pixels, rounds the
     * bottom corners apart from the others.
     */
    fun updateShape(solidColor: Int = this.solidColor, cornerRadius: Int = this.cornerRadius, cornerPosition: Int = this.cornerPosition, bottomRadius: Float = cornerRadius.toFloat()) {
        this.solidColor = solidColor
        this.cornerRadius = cornerRadius
        this.cornerPosition = cornerPosition
        val r = cornerRadius.toFloat()
        fun corner(bit: Int) = if (cornerPosition == 0 || cornerPosition and bit != 0) (if (bit >= 4) bottomRadius else r) else 0f
        background = GradientDrawable().apply {
            setColor(solidColor)
            cornerRadii = floatArrayOf(corner(1), corner(1), corner(2), corner(2), corner(4), corner(4), corner(8), corner(8))
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
    }

    /**
     * Rounds the two bottom corners by bottomRadius dp; the top corners keep cornerRadius and the
     * fill keeps the background's colour.
     */
    fun setBottomCornersRadius(bottomRadius: Int) = updateShape((background as? ColorDrawable)?.color ?: solidColor,
        cornerPosition = 0, bottomRadius = bottomRadius * resources.displayMetrics.density)

    /**
     * Fills the background with solidColor and the stroke at the given corner radius, over the
     * shadow of shadowParam when it has one.
     */
    fun updateShape(solidColor: Int, strokeColor: Int, strokeWidth: Int, radius: Int) {
        this.strokeColor = strokeColor
        this.strokeWidth = strokeWidth
        val shape = GradientDrawable().apply {
            setColor(solidColor)
            cornerRadius = radius.toFloat()
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
        background = if (shadowParam.shadowRadius > 0 && shadowParam.outerRadii.isNotEmpty()) {
            val shadow = ShadowRoundRectDrawable(shadowParam)
            LayerDrawable(arrayOf(shadow, shape)).also {
                shadow.applyLayerInset(0, it)
                shadow.applyLayerInset(1, it)
            }
        } else {
            shape
        }
    }
}
