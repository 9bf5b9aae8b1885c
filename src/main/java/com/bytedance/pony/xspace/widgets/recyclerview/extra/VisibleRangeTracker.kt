package com.bytedance.pony.xspace.widgets.recyclerview.extra

/**
 * Visible Range Tracker for tracking the visible range of RecyclerView items.
 */
class VisibleRangeTracker {
    // -1 marks that no range has been reported yet
    private var firstVisible = -1
    /**
     * This value has no meaning until the first range is reported.
     */
    private var lastVisible = 0
    var listener: RangeListener? = null

    fun updateRange(first: Int, last: Int) {
        // Ranges where last - first <= 0 are ignored. This covers a single item, an inverted
        // range, and -1..-1.
        if (last - first > 0) {
            // The first report announces every position in first..last, inclusive.
            if (firstVisible == -1) {
                firstVisible = first
                lastVisible = last
                for (i in first..last) {
                    listener?.onItemShown(i)
                }
            } else {
                val oldFirst = firstVisible
                if (first != firstVisible) {
                    // When first moves forward, the old leading items are hidden. For example,
                    // moving first from 3 to 5 hides 3 and 4.
                    if (first > firstVisible) {
                        for (i in firstVisible until minOf(first, lastVisible + 1)) {
                            listener?.onItemHidden(i)
                        }
                    } else {
                        for (i in first until minOf(firstVisible, last + 1)) {
                            listener?.onItemShown(i)
                        }
                    }
                    firstVisible = first
                }
                if (last != lastVisible) {
                    // The i + 1 offset shows the newly visible items up to last. For example, moving last
                    // from 7 to 9 shows 8 and 9.
                    if (last > lastVisible) {
                        for (i in maxOf(lastVisible, first - 1) until last) {
                            listener?.onItemShown(i + 1)
                        }
                    } else {
                        // When last shrinks, the previously visible items after last are hidden.
                        for (i in maxOf(last, oldFirst - 1) until lastVisible) {
                            listener?.onItemHidden(i + 1)
                        }
                    }
                    lastVisible = last
                }
            }
        }
    }

    interface RangeListener {
        fun onItemShown(position: Int)
        fun onItemHidden(position: Int)
    }
}
