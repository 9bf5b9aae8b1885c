/*
 * Shows one dot per page and marks the current one through each dot's selected state. setPageCount
 * rebuilds the dots with the first one selected. setCurrentPage then moves the selection by
 * changing only the previous and the new dot, and currentPage records which dot is selected.
 */
package com.jalmeria.study.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.edu.tutor.guix.style.toPx

class PagerIndicatorContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var pageCount = 0
    private var currentPage = 0

    init {
        orientation = HORIZONTAL
    }

    fun setPageCount(count: Int) {
        // With zero or one page the row is hidden, and the method returns before the children,
        // pageCount or currentPage are touched.
        if (count <= 1) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        pageCount = count
        removeAllViews()
        val margin = 4.toPx()
        for (i in 0 until pageCount) {
            val indicator = ImageView(context).apply {
                setImageResource(2131232549)
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Margins go only between dots, so 3 dots get two 4dp gaps.
                    if (i != 0) {
                        marginStart = margin
                    }
                    topMargin = 1.toPx()
                } }.apply {
                    isSelected = i == 0
            }
            addView(indicator)
        }
        // Kept in step with dot 0, which was just marked selected.
        currentPage = 0
    }

    fun setCurrentPage(position: Int) {

        // These checks also keep getChildAt below within the built dots.
        if (pageCount <= 1 // no indicator
            || position < 0 || position >= pageCount // invalid position
        ) {
            return
        }

        if (currentPage == position) {
            return
        }

        // Only two children change per call, whatever the page count. The dots wrap their content,
        // so the layout is requested again in case the selected drawable has a different size.
        getChildAt(currentPage)?.apply {
            isSelected = false
            requestLayout()
        }
        getChildAt(position)?.apply {
            isSelected = true
            requestLayout()
        }
        currentPage = position
    }

}
