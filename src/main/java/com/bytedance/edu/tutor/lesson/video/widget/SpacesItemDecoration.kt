/*
 * Puts the given spacing, in pixels, above and below every RecyclerView item, so adjacent items
 * end up twice that far apart.
 */
package com.bytedance.edu.tutor.lesson.video.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView的子项的上下间距
 */
internal class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
