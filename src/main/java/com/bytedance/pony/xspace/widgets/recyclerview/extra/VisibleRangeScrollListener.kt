package com.bytedance.pony.xspace.widgets.recyclerview.extra

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A scroll listener that tracks the visible range of RecyclerView.
 * It reads the visible range from the LinearLayoutManager and reports it to a [VisibleRangeTracker].
 */
class VisibleRangeScrollListener(private val tracker: VisibleRangeTracker) : RecyclerView.OnScrollListener() {
    /**
     * Listens to the scroll state change of RecyclerView.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    /**
     * Listens to the scroll event of RecyclerView.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A missing layout manager skips tracking. A layout manager that is not a
        // LinearLayoutManager throws ClassCastException.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // This is last minus first, not an inclusive count. For example, 2..6 gives 4. A last
            // position of 0 forces 0, as does -1..-1.
            val visibleItemCount = if (lastVisibleItemPosition == 0) 0 else lastVisibleItemPosition - firstVisibleItemPosition

            // A zero count skips the update, so the tracker hears nothing until at least two
            // positions differ.
            if (visibleItemCount != 0) {
                tracker.updateRange(firstVisibleItemPosition, lastVisibleItemPosition)
            }
        }
    }
}
