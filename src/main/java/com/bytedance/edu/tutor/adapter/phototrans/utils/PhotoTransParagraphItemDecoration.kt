/*
 * Adds vertical gaps between RecyclerView items: every item gets half the small spacing above and
 * below, so neighbours end up a full small spacing apart. The last item instead gets the large
 * spacing below it.
 */
package com.bytedance.edu.tutor.adapter.phototrans.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPx

class PhotoTransParagraphItemDecoration : RecyclerView.ItemDecoration() {

    private val smallSpacing = 10.dpToPx()
    private val largeSpacing = 24.dpToPx()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = smallSpacing / 2
        // With 10 dp small spacing, each item gets 5 dp above and 5 dp below, so two adjacent
        // items sit 10 dp apart.
        outRect.bottom = if (isLastItem(position, parent)) largeSpacing else smallSpacing / 2
    }

    /**
     * Check is the last item
     *
     * @param position Adapter position of the item
     * @param recyclerView RecyclerView containing the item
     */
    private fun isLastItem(position: Int, recyclerView: RecyclerView): Boolean {
        val adapter = recyclerView.adapter ?: return false
        // A view with no adapter position (-1) never counts as last. Any position at or past
        // itemCount - 1 does count.
        return position >= 0 && position >= adapter.itemCount - 1
    }
}
