package com.edu.tutor.guix.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.dp2px

class MaxHeightScrollView : ScrollView {
    private var maxHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        MethodCollector.i(796)
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.maxHeight))
        // getLayoutDimension accepts match_parent or wrap_content here. Those negative values,
        // like 0, turn off the cap. Default is 240dp.
        maxHeight = typedArray.getLayoutDimension(0, 240.dp2px())
        typedArray.recycle()
        MethodCollector.o(796)
    }

    fun setMaxHeight(height: Int) {
        // Takes effect at the next measure pass.
        maxHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces the parent's height spec rather than taking the smaller of the two.
        val newHeightSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(
                maxHeight,
                MeasureSpec.AT_MOST
            )
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }
}
