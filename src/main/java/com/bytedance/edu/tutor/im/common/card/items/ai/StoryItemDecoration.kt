/*
 * Spaces the three story tiles horizontally. The first position gets 6dp on its right, the third
 * gets 6dp on its left, and any other position gets 3dp on each side, with no vertical offset.
 * Each tile thus loses 6dp of width, and both inner gaps come to 9dp (6+3 and 3+6).
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.edu.tutor.guix.util.DimenUtils

class StoryItemDecoration : RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        when (parent.getChildAdapterPosition(view)) {
            0 -> {
                outRect.set(DimenUtils.dp(0), DimenUtils.dp(0), DimenUtils.dp(6),DimenUtils.dp(0))
            }
            2 -> {
                outRect.set(DimenUtils.dp(6), DimenUtils.dp(0), DimenUtils.dp(0), DimenUtils.dp(0))
            }
            else -> {
                // This branch also covers NO_POSITION (-1) for views that are being removed.
                outRect.set(DimenUtils.dp(3), DimenUtils.dp(0), DimenUtils.dp(3),DimenUtils.dp(0))
            }
        }
    }
}
