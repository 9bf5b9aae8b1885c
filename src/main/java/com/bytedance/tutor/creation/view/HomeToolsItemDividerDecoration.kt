/*
 * Spaces a row of tool items so that each inner gap totals the full px24 dimension, split in half
 * between the two neighbours. The first item's left edge and the last item's right edge stay flush
 * with the list.
 */
package com.bytedance.tutor.creation.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.tutor.creation.R

class HomeToolsItemDividerDecoration(context: Context): RecyclerView.ItemDecoration() {
    private val spacing = (context.resources.getDimension(R.dimen.px24) / 2).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val currPos = parent.getChildAdapterPosition(view)
        // With a single item, position 0 matches the first branch before the last one, so that
        // item gets right spacing only.
        when (currPos) {
            0 -> {
                outRect.left = 0
                outRect.right = spacing
            }
            state.itemCount - 1 -> {
                outRect.left = spacing
                outRect.right = 0
            }
            else -> {
                outRect.left = spacing
                outRect.right = spacing
            }
        }
    }
}
