/*
 * Linear layout manager for a given context that catches, logs and discards any Exception from
 * layout or fallback focus search, so such failures do not propagate to the caller.
 */
package com.bytedance.pony.xspace.widgets.recyclerview

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.agilelogger.ALog

open class FixedLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Throwables that are not Exceptions, such as Errors, are not caught here.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e("FixedLinearLayoutManager", e)
        } catch (e: Exception) {
            ALog.e("FixedLinearLayoutManager", e)
        }
    }

    /**
     * Returns null when the superclass throws, as if no view were found.
     */
    override fun onFocusSearchFailed(focused: View, direction: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        var result: View? = null
        try {
            result = super.onFocusSearchFailed(focused, direction, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e("FixedLinearLayoutManager", e)
        } catch (e: Exception) {
            ALog.e("FixedLinearLayoutManager", e)
        }
        return result
    }
}
