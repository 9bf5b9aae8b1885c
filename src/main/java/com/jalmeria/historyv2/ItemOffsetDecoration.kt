/*
 * Supplies spacing for each row of the study history list by looking up the row's item in the
 * activity's adapter and choosing offsets by its type.
 */
package com.jalmeria.historyv2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.dpToPx
import com.jalmeria.historyv2.model.StudyHistoryUiItem

/**
 * 学习记录列表的条目间距
 */
class ItemOffsetDecoration(private val activity: StudyHistoryActivityV2) : RecyclerView.ItemDecoration() {

    /**
     * 文本和图片条目四边间距相同，其他条目上下留出更大的间距
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)

        // getOrNull yields null for positions out of range, such as -1 for a view no longer bound,
        // so those views get the else offsets: 4dp sides, 8dp top, 6dp bottom.
        when (activity.adapter.items.getOrNull(childAdapterPosition)) {
            is StudyHistoryUiItem.TextTypeItem, is StudyHistoryUiItem.ImageTypeItem -> {
                outRect.set(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
            }
            else -> {
                outRect.set(4.dpToPx(), 8.dpToPx(), 4.dpToPx(), 6.dpToPx())
            }
        }
    }
}
