/*
 * Gives grid items half the spacing on each inner side, so adjacent items end up one full spacing
 * apart, and zero on the outer edges of the first and last rows and columns. Row and column come
 * from the adapter position and spanCount, which assumes every item takes exactly one span.
 */
package com.bytedance.pony.xspace.widgets.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 实现 网格布局的 item之间间距
 *
 * spanCount - 列数    spacing - item之间间距
 *
 */
class CustomItemDecoration(private val spanCount: Int, private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val column = itemPosition % spanCount
        if (itemPosition < spanCount) {
            outRect.top = 0
        } else {
            outRect.top = spacing / 2
        }
        if (column == 0) {
            outRect.left = 0
        } else {
            outRect.left = spacing / 2
        }

        if (itemPosition % spanCount == spanCount - 1) {
            outRect.right = 0
        } else {
            outRect.right = spacing / 2
        }

        if (isLastRow(itemPosition, parent)) {
            outRect.bottom = 0
        } else {
            outRect.bottom = spacing / 2
        }
    }

    /**
     * With spanCount 3 and 7 items, only position 6 is in the last row; with 6 items, positions 3
     * to 5 are. A missing adapter or a negative position gives false.
     */
    private fun isLastRow(position: Int, parent: RecyclerView): Boolean {
        val adapter = parent.adapter ?: return false

        if (position < 0) return false

        val totalItemCount = adapter.itemCount
        val column = spanCount
        val lastRowCount = totalItemCount % column

        if (lastRowCount == 0) {
            // 如果所有的列都有数据项，那么最后一行的条件是基于总项目数的
            return position >= totalItemCount - column
        } else {
            // 如果存在未完全填满的最后一行，使用 lastRowCount 来判断
            return position >= totalItemCount - lastRowCount
        }
    }
}
