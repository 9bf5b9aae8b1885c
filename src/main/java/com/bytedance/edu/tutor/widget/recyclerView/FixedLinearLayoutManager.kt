/*
 * A LinearLayoutManager that turns off predictive animations and logs, instead of rethrowing,
 * exceptions from layout and focus search.
 */
package com.bytedance.edu.tutor.widget.recyclerView

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.agilelogger.ALog

open class FixedLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass, so item changes
     * animate only as simple appear and disappear.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    /**
     * A failing layout is logged and dropped, leaving the children in whatever state super
     * reached.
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
     * On failure, null tells RecyclerView that no view can take focus in that direction.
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
        private const val TAG = "FixedLinearLayoutManager"
    }
}
