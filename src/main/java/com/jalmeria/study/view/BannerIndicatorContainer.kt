/*
 * Draws a row of fixed-size dot ImageViews whose selected state marks the current item.
 * setIndicatorCount rebuilds the dots and must run before setSelectedIndex, which checks indices
 * against the stored count.
 */
package com.jalmeria.study.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.edu.tutor.guix.style.toPx

class BannerIndicatorContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val indicatorWidth = 5.toPx()
    private val indicatorHeight = 5.toPx()
    private val indicatorMargin = 3.toPx()

    private var indicatorCount = 0

    fun setIndicatorCount(count: Int) {
        indicatorCount = count
        // Clears first, so the child count always equals count; zero or a negative count leaves
        // the row empty.
        removeAllViews()
        (0 until count).forEach {
            addIndicatorView()
        }
    }

    fun setSelectedIndex(index: Int) {
        // Indices at or past the count are ignored. A negative index passes this check and
        // deselects every dot.
        if (index >= indicatorCount) return

        (0 until childCount).map { getChildAt(it) }.forEachIndexed { i, view ->
            view.isSelected = (i == index)
        }
    }

    private fun addIndicatorView() {
        val imageView = ImageView(context).apply {
            setImageResource(2131232540)
            isSelected = false
        }
        val params = LayoutParams(indicatorWidth, indicatorHeight).apply {
            // Every dot gets the start margin, the first one included.
            marginStart = indicatorMargin
        }
        addView(imageView, params)
    }

}
