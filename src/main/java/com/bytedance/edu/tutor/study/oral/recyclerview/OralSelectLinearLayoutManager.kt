/*
 * Whenever scrolling comes to rest, records the first visible adapter position and its view's top
 * edge, then passes both to the callback given at construction.
 */
package com.bytedance.edu.tutor.study.oral.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class OralSelectLinearLayoutManager(context: Context, private val onScrollChanged: (Int, Int) -> Unit) : LinearLayoutManager(context) {
    var firstVisiblePosition = 0
    var firstVisibleOffset = 0

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            firstVisiblePosition = findFirstVisibleItemPosition()
            findViewByPosition(firstVisiblePosition)?.let {
                // If no view is found for that position, the offset from the previous idle state
                // is kept and reported.
                firstVisibleOffset = it.top
            }
            onScrollChanged.invoke(firstVisiblePosition, firstVisibleOffset)
        }
    }
}
