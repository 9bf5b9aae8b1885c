/*
 * A GridLayoutManager that logs exceptions from layout and focus search instead of letting them
 * propagate.
 */
package com.bytedance.edu.tutor.widget.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.agilelogger.ALog

open class FixedGridLayoutManager : GridLayoutManager {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    /**
     * A failing layout pass is logged and swallowed, so any child placement that super completed
     * before the throw stays as it was.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e(TAG, e)
        } catch (e: Exception) {
            ALog.e(TAG, e)
        }
    }

    /**
     * Returning null on failure is read by RecyclerView as no focusable view found in that
     * direction.
     */
    override fun onFocusSearchFailed(
        view: View,
        direction: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): View? =

        try {
            super.onFocusSearchFailed(view, direction, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            ALog.e(TAG, e)
            null
        } catch (e: Exception) {
            ALog.e(TAG, e)
            null
        }

    companion object {
        const val TAG = "FixedGridLayoutManager"
    }
}
