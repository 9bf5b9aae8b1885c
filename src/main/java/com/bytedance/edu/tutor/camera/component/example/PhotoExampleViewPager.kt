/*
 * Pads itself horizontally when given a positive width-to-height ratio, so that each page's width
 * equals that ratio times its height. The padding is set before ViewPager measures its pages.
 */
package com.bytedance.edu.tutor.camera.component.example

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PhotoExampleViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {
    private var childDimensionRatio: Float = 0f

    fun setChildDimensionRatio(ratio: Float) {
        childDimensionRatio = ratio
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childDimensionRatio > 0f) {
            setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec)
            )
            // Pad both sides so each page's width follows the given ratio of the pager's height
            val itemWidth = measuredHeight * childDimensionRatio
            // Example: a height of 300 and a ratio of 0.75 give an item width of 225, so a pager
            // 375 wide gets 75 of padding on each side.
            val comWidth = (measuredWidth - itemWidth).toInt()
            val padding = comWidth / 2
            if (padding > 0) {
                setPadding(padding, paddingTop, padding, paddingBottom)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
