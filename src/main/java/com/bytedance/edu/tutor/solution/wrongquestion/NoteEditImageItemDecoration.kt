package com.bytedance.edu.tutor.solution.wrongquestion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPx

/**
 * Spaces the note's pictures apart in their row: every picture but the first keeps a gap on its left.
 */
class NoteEditImageItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = 8.dpToPx()
        }
    }
}
