package com.bytedance.edu.tab.lesson.ugc

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private val maxHeight: Int

    init {
        // A missing android:maxHeight gives Int.MAX_VALUE, which means no cap.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = typedArray.getDimensionPixelSize(0, Int.MAX_VALUE)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a cap, the parent's limit is combined with maxHeight, so the smaller bound applies.
        // For example, a 300px cap inside a 200px parent measures to at most 200px.
        val height = if (maxHeight == Int.MAX_VALUE) {
            heightMeasureSpec
        } else {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = MeasureSpec.getSize(heightMeasureSpec)
            when {
                mode == MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                mode == MeasureSpec.EXACTLY && size <= maxHeight -> heightMeasureSpec
                else -> MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), MeasureSpec.AT_MOST)
            }
        }
        super.onMeasure(widthMeasureSpec, height)
    }

}
