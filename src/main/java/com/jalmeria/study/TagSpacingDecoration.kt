/*
 * Adds spacing around feed items according to each item view's tag, matched against an array of
 * five tags. The first when sets vertical spacing: a top margin for tags 0, 1, 2 and 4, and a
 * bottom margin for tag 3. The second sets equal left and right insets: x20 for tag 3, and the
 * fragment's spacingRes for any other tag in the array.
 */
package com.jalmeria.study

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.util.LogUtils

/**
 * A tag that matches none of the first four entries causes all five indices to be read, so an
 * array with fewer than five entries throws ArrayIndexOutOfBoundsException.
 */
class TagSpacingDecoration(private val tags: Array<String>) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Branches are compared with equals in order, so if two entries are equal only the first
        // one applies. A null tag falls through to else.
        when (view.tag) {
            tags[0] -> { outRect.top = view.context.resources.getDimensionPixelSize(R.dimen.x10) }
            tags[1] -> { outRect.top = view.context.resources.getDimensionPixelSize(R.dimen.x18) }
            tags[2] -> { outRect.top = view.context.resources.getDimensionPixelSize(R.dimen.x70) }
            tags[3] -> { outRect.bottom = view.context.resources.getDimensionPixelSize(R.dimen.x19) }
            tags[4] -> { outRect.top = view.context.resources.getDimensionPixelSize(R.dimen.x18) }
            else -> LogUtils.noOp()
        }
        Logger2.debug("STUDY_TAB", "[initView] view.tag=${view.tag}")
        when {
            view.tag == tags[3] -> {
                val horizontalSpace = parent.context.resources.getDimensionPixelSize(R.dimen.x20)
                outRect.left = horizontalSpace
                outRect.right = horizontalSpace
            }
            // Tag 3 is checked first so that it gets x20 instead of spacingRes. For example,
            // tags[1] gets an x18 top margin plus spacingRes on both sides.
            view.tag in tags -> {
                val horizontalSpace = parent.context.resources.getDimensionPixelSize(StudyFragment.spacingRes)
                outRect.left = horizontalSpace
                outRect.right = horizontalSpace
            }
        }
    }
}
