/*
 * Grid layout manager that catches, logs and discards any Exception thrown during layout or
 * fallback focus search instead of letting it propagate; Errors still propagate. Both constructors
 * pass their arguments straight to GridLayoutManager.
 */
package com.bytedance.pony.xspace.widgets.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.agilelogger.ALog

open class FixedGridLayoutManager: GridLayoutManager {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    /**
     * A thrown exception ends this layout pass early without being rethrown.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e("FixedGridLayoutManager", e)
        } catch (e: Exception) {
            ALog.e("FixedGridLayoutManager", e)
        }
    }

    /**
     * If the superclass throws, result stays null and is returned, the same as finding no view to
     * focus.
     */
    override fun onFocusSearchFailed(focused: View, direction: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        var result: View? = null
        try {
            result = super.onFocusSearchFailed(focused, direction, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e("FixedGridLayoutManager", e)
        } catch (e: Exception) {
            ALog.e("FixedGridLayoutManager", e)
        }
        return result
    }
}
