/*
 * Sets the gap on each side of every star so the row follows a StarJustifyMode. Each gap is worked
 * out from the parent's width, the number of items and the width of the current view. SPACE_AROUND
 * and SPACE_BETWEEN share out the free width. The other modes use a fixed spacing and put the
 * extra width in front of the first item.
 */
package com.bytedance.edu.tutor.feedback

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class TutorStarItemDecoration(private val spacing: Int, private val justifyMode: StarJustifyMode) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        // totalItemCount is the number of gaps between items. It is also the position of the last
        // item.
        val totalItemCount = itemCount - 1

        val totalPadding = spacing * totalItemCount
        val itemSingleWidth = view.width

        // A missing layout manager gives a width of 0. Any negative space that results is clamped
        // to 0 below.
        val parentWidth = parent.layoutManager?.width ?: 0

        // For a parent 1000 px wide holding 5 items of 120 px, the free width is 400 px, so each
        // item gets 40 px on both sides. Integer division can drop a few pixels.
        if (justifyMode == StarJustifyMode.SPACE_AROUND) {
            // 这里保留不少误差
            val itemSpace = (parentWidth - itemCount * itemSingleWidth) / itemCount / 2
            outRect.left = max(itemSpace, 0)
            outRect.right = max(itemSpace, 0)
            // 不需要特殊处理
        } else if (justifyMode == StarJustifyMode.SPACE_BETWEEN) {
            // 这里保留不少误差
            val itemSpace = if (totalItemCount > 0) {
                (parentWidth - itemCount * itemSingleWidth) / totalItemCount / 2
            } else {
                0
            }
            outRect.left = max(itemSpace, 0)
            outRect.right = max(itemSpace, 0)
            // Using the same 5 items, each inner gap gets 400 / 4 / 2 = 50 px on each side. The
            // outer edges of the first and last items are set to 0 so they sit against the ends of
            // the row.
            if (position == 0) {
                outRect.left = 0
            } else if (position == totalItemCount) {
                outRect.right = 0
            }
        } else {
            // With spacing 60, the gaps take 240 px, which leaves 1000 − 600 − 240 = 160 px. In
            // Center mode the first item is pushed in by 80 px.
            val remainSpace = parentWidth - itemCount * itemSingleWidth - totalPadding
            outRect.left = max(spacing / 2, 0)
            outRect.right = max(spacing / 2, 0)
            if (position == 0) {
                val sizeLead = when (justifyMode) {
                    StarJustifyMode.Center -> max(0, remainSpace / 2)
                    StarJustifyMode.Start -> 0
                    StarJustifyMode.End -> max(remainSpace, 0)
                    else -> {
                        // 大部分情况其实是走不到这里的
                        max(remainSpace / 2, 0)
                    }
                }
                outRect.left = sizeLead
            } else if (position == totalItemCount) {
                // The last item has no gap after it, so in Start mode the free width ends up at
                // the right end of the row.
                outRect.right = 0
            }
        }
    }
}
