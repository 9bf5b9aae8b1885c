package com.bytedance.edu.tutor.solution.wrongquestion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPx

/**
 * Spaces a note's pictures apart: every picture but the first keeps a gap before it, on the left in
 * a row and on top in a column.
 */
class NoteEditImageItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) return
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL) {
            outRect.top = 8.dpToPx()
        } else {
            outRect.left = 8.dpToPx()
        }
    }
}
