/*
 * Gives every grid item an equal 12.toDp() inset on all four sides, so two adjacent items end up
 * twice that distance apart.
 */
package com.bytedance.edu.tutor.wrongquestion.savebook

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import uikit.toDp

class SaveToWrongBookGridSpacingDecoration : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    outRect.left = 12.toDp()
    outRect.right = 12.toDp()
    outRect.top = 12.toDp()
    outRect.bottom = 12.toDp()
  }
}
