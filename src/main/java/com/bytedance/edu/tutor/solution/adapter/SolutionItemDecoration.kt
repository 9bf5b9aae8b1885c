/*
 * Spaces list items vertically: every item except adapter position 0 gets a 10.si top offset.
 */
package com.bytedance.edu.tutor.solution.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.edu.tutor.guix.style.dp as si

class SolutionItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // A view with no adapter position reports NO_POSITION (-1), not 0, so it also gets the
        // 10.si gap.
        val pos = parent.getChildAdapterPosition(view)
        if (pos == 0) {
            outRect.top = 0.si
        } else {
            outRect.top = 10.si
        }
    }
}
