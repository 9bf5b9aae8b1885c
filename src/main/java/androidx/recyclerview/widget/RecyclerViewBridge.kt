/*
 * Extensions declared in the RecyclerView package forward LayoutManager calls to its mRecyclerView
 * field and to shouldMeasureChild.
 */
package androidx.recyclerview.widget

import android.graphics.Rect
import android.view.View

fun RecyclerView.LayoutManager.getItemDecorInsetsForChild(child: View): Rect {
  return mRecyclerView.getItemDecorInsetsForChild(child)
}

/**
 * Passes every argument through unchanged.
 */
fun RecyclerView.LayoutManager.shouldMeasureChildX(child: View, widthSpec: Int, heightSpec: Int,
    lp: RecyclerView.LayoutParams): Boolean {
  return shouldMeasureChild(child, widthSpec, heightSpec, lp)
}
