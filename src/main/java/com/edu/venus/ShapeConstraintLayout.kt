package com.edu.venus

import android.content.Context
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
