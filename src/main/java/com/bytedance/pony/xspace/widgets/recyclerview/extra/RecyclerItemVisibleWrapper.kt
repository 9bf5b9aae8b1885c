/*
 * Tracks which adapter positions of a RecyclerView with a LinearLayoutManager are on screen and
 * reports each position that enters or leaves that range to a VisibilityListener.
 * attachToRecyclerView registers a scroll listener, and every onScrolled call reads the first and
 * last visible positions and passes them to updateVisibleRange. updateVisibleRange compares them
 * with the stored range, fires the events and then stores the new range. The stored range starts
 * unset, so the first accepted range is reported as shown in full. Events raised while no listener
 * is set are dropped, but the stored range still moves.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.extra

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemVisibleWrapper {
    private var recyclerView: RecyclerView? = null
    private var listener: VisibilityListener? = null
    /**
     * -1 means no range has been recorded yet, and it selects the branch that reports the whole
     * first range as shown.
     */
    private var firstVisiblePosition: Int = -1
    private var lastVisiblePosition = 0

    fun setListener(listener: VisibilityListener?) {
        this.listener = listener
    }

    // Reports the items that entered or left the visible range since the last update.
    fun updateVisibleRange(firstPosition: Int, lastPosition: Int) {
        // Only ranges that span at least two positions are handled; when first equals last the
        // call does nothing and the stored range keeps its old values.
        val size = lastPosition - firstPosition
        if (size > 0) {
            // Both loops below are inclusive, so a first range of 2..6 fires onItemShown for 2, 3,
            // 4, 5 and 6.
            if (firstVisiblePosition == -1) {
                firstVisiblePosition = firstPosition
                lastVisiblePosition = lastPosition
                for (i in firstPosition..lastPosition) {
                    listener?.onItemShown(i)
                }
            } else if (firstPosition > lastVisiblePosition || lastPosition < firstVisiblePosition) {
                // The new range does not overlap the old one: hide the whole old range and show
                // the whole new range.
                for (i in firstVisiblePosition..lastVisiblePosition) {
                    listener?.onItemHidden(i)
                }
                for (i in firstPosition..lastPosition) {
                    listener?.onItemShown(i)
                }
                firstVisiblePosition = firstPosition
                lastVisiblePosition = lastPosition
            } else {
                // The ranges overlap, so each edge is moved separately: first the leading edge,
                // then the trailing one. Example: old 3..8 and new 5..10 hide 3 and 4, then show 9
                // and 10.
                if (firstPosition != firstVisiblePosition) {
                    if (firstPosition > firstVisiblePosition) {
                        // Moving the first position forward hides the positions in the half-open
                        // gap old first until new first; the new first item itself stays visible.
                        for (i in firstVisiblePosition until firstPosition) {
                            listener?.onItemHidden(i)
                        }
                    } else {
                        for (i in firstPosition until firstVisiblePosition) {
                            listener?.onItemShown(i)
                        }
                    }
                    firstVisiblePosition = firstPosition
                }
                if (lastPosition != lastVisiblePosition) {
                    if (lastPosition > lastVisiblePosition) {
                        for (i in lastVisiblePosition until lastPosition) {
                            // The +1 turns the half-open loop into old last + 1 .. new last, so
                            // the old last item, which is already shown, is not reported again.
                            listener?.onItemShown(i + 1)
                        }
                    } else {
                        for (i in lastPosition until lastVisiblePosition) {
                            // Likewise covers new last + 1 .. old last, the items that dropped off
                            // the end.
                            listener?.onItemHidden(i + 1)
                        }
                    }
                    lastVisiblePosition = lastPosition
                }
            }
        }
    }

    /**
     * Drives all updates: visibility is recomputed only when RecyclerView dispatches a scroll
     * event to this listener.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // A nullable cast, so a missing layout manager skips the update, while a layout
                // manager that is not a LinearLayoutManager makes the cast throw.
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    val firstVisiblePosition: Int =
                        layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePosition: Int =
                        layoutManager.findLastVisibleItemPosition()
                    val size: Int
                    // A last position of 0 means at most the first item is visible, so size is
                    // forced to 0 and no update is made.
                    size = if (lastVisiblePosition == 0) {
                        0
                    } else {
                        lastVisiblePosition - firstVisiblePosition
                    }
                    if (size != 0) {
                        updateVisibleRange(
                            firstVisiblePosition,
                            lastVisiblePosition
                        )
                    }
                }
            }
        }

    /**
     * Adds the listener without removing any earlier registration; nothing is reported until the
     * first scroll event arrives.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
    }

    /**
     * Receives one adapter position per call; a single update can mix hidden and shown calls,
     * ordered by edge as described in updateVisibleRange.
     */
    interface VisibilityListener {
        fun onItemShown(position: Int)
        fun onItemHidden(position: Int)
    }
}
