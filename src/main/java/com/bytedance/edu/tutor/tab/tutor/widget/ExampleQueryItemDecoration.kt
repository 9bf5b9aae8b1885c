/*
 * Spaces items in a two-column RecyclerView grid: rows after the first get top spacing, outer
 * edges get the wide margin, and inner edges each get half the gap.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPx

class ExampleQueryItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val margin = 20.dpToPx()
        val marginInBetween = 12.dpToPx()

        val pos = parent.getChildAdapterPosition(view)
        if (pos >= 2) {
            outRect.top = marginInBetween
        }

        // 两列布局：外侧用 margin，中间各占一半间距
        val column = pos % 2
        // Example: position 3 is column 1, so left is 6dp, right is 20dp and top is 12dp. A view
        // with no adapter position (-1) gets column -1, so both sides get half the gap.
        outRect.left = if (column == 0) margin else marginInBetween / 2
        outRect.right = if (column != 1) marginInBetween / 2 else margin
    }
}
