/*
 * A FrameLayout whose measured height is capped by a maxHeight read from XML or set in code; zero
 * means no cap.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 支持最大高度限制
 */
open class MaxHeightFrameLayout : FrameLayout {

    private var maxHeight = 0

    private fun readAttributes(a: TypedArray) {
        a.apply {
            // A missing attribute gives 0; the array is recycled right after, so it can't be read
            // again.
            maxHeight = getDimensionPixelSize(R.styleable.MaxHeightFrameLayout_maxHeight, 0)
            recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout, defStyleAttr, 0))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: maxHeight 500 with measured 800 gives 500; measured 300, or maxHeight 0, keeps
        // the measured height. Children keep the size they were measured with.
        if (maxHeight in 1 until measuredHeight) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // Only positive values request layout; any other value takes effect at the next measure.
        if (maxHeight > 0) {
            this.requestLayout()
        }
    }
}
