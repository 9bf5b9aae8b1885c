/*
 * Spaces a RecyclerView's items by giving every child except layout position 0 a left offset of
 * 8.dp, so positions 0, 1 and 2 get 0, 8.dp and 8.dp.
 */
package com.bytedance.edu.tutor.solution.requestion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dp

class TutorShortcutDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = if (parent.getChildLayoutPosition(view) != 0) 8.dp else 0
    }
}
