/*
 * A view that draws one placeholder block whose shape comes from XML attributes. The constructor
 * reads all attributes once and picks a style from the value stored in animationDuration.
 * onMeasure can derive the height from the aspect ratio, onSizeChanged pushes attributes and size
 * into the renderer, and onDraw asks that renderer to paint.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class UiSkeletonBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private enum class BlockStyle {
        Solid,
        Gradient,
        Oval,
    }

    private companion object {
        /**
         * Any value outside 0 to 2 falls back to Solid.
         */
        fun toBlockStyle(value: Int): BlockStyle = when (value) {
            0 -> BlockStyle.Solid
            1 -> BlockStyle.Gradient
            2 -> BlockStyle.Oval
            else -> BlockStyle.Solid
        }
    }

    private var renderer: SkeletonBlockRenderer? = null
    private var blockStyle = BlockStyle.Solid
    private val attributes = BlockAttributes()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The order of this array fixes the indexes used by readAttributes, which also recycles the
     * TypedArray.
     */
    init {
        // Read attributes
        context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                2130969700,
                2130969701,
                2130969702,
                2130969703,
                2130969704,
                2130969705,
                2130969706,
                2130969707,
            ),
            defStyleAttr,
            0
        ).apply {
            attributes.readAttributes(context, this)
            blockStyle = toBlockStyle(attributes.animationDuration)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var shouldCallSuper = true
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only when the height is not exact or is zero; a width of 320 with "16:9" gives a height
        // of 180, and a width of 100 with "3:2" truncates 66.7 to 66.
        if (specMode != MeasureSpec.EXACTLY || specSize <= 0) {
            // 高度未确定时按宽高比计算高度
            attributes.withAspectRatio { ratio ->
                val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
                val height = width / ratio
                if (width > 0) {
                    setMeasuredDimension(width, height.toInt())
                    shouldCallSuper = false
                }
            }
        }
        // If no ratio applied or the width was zero, normal measuring takes over.
        if (!shouldCallSuper) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // applyAttributes must come before setSize so the gradient renderer builds its shader from
        // the current colors.
        getRenderer().apply {
            applyAttributes(attributes)
            setSize(w, h)
            if (w > 0 && h > 0) {
                postInvalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        getRenderer().draw(canvas, paint)
    }

    private fun getRenderer(): SkeletonBlockRenderer =
        renderer ?: when (blockStyle) {
            BlockStyle.Solid -> SolidBlockRenderer()
            BlockStyle.Gradient -> GradientBlockRenderer()
            BlockStyle.Oval -> OvalBlockRenderer()
        }.also {
            renderer = it
        }
}
