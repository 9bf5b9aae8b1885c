/*
 * Reports the current typing index through a weakly held getter, returning -1 once that getter has
 * been garbage-collected.
 */
package com.bytedance.edu.tutor.typing.tracker

import java.lang.ref.WeakReference

class IndexTracker(indexGetter: IndexGetter) {
    private val indexGetterRef: WeakReference<IndexGetter> = WeakReference(indexGetter)

    interface IndexGetter {
        fun getTypingIndexForTracker(): Int
    }

    fun currentIndex(): Int {
        return indexGetterRef.get()?.getTypingIndexForTracker() ?: -1
    }
}
