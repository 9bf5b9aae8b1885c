/*
 * RecyclerView decoration that gives every item the same top and bottom offset, taken from
 * spacing, and leaves left and right as they were.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration : RecyclerView.ItemDecoration() {
    private var spacing = 0 // 间距
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.bottom = spacing
        outRect.top = spacing
    }

}
