/*
 * Gives each RecyclerView item the same top and bottom offset from spacing, which is private and
 * starts at zero.
 */
package com.bytedance.edu.tutor.lesson.video.util

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView的子项的上下间距
 */
class SpacesItemDecoration : RecyclerView.ItemDecoration() {
    private var spacing: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: android.view.View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
