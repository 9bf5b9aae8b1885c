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
        // With a cap, the parent's spec is replaced by AT_MOST maxHeight, so the parent's limit is
        // ignored. For example, a 300px cap inside a 200px parent can measure to 300px.
        val height = if (maxHeight == Int.MAX_VALUE) {
            heightMeasureSpec
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, height)
    }

}
