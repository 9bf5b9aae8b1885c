/*
 * Gives every feed item the same offsets: half the horizontal spacing on each side and the full
 * vertical spacing below. Two side-by-side neighbours therefore end up one full horizontal gap
 * apart.
 */
package com.bytedance.tutor.creation.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.tutor.creation.R

class HomeCreationFeedItemDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val horizontalSpacing = context.resources.getDimension(R.dimen.px21)

    private val verticalSpacing = context.resources.getDimension(R.dimen.px22)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = (horizontalSpacing/2).toInt()
        outRect.right = outRect.left
        outRect.bottom = (verticalSpacing).toInt()


    }
}
