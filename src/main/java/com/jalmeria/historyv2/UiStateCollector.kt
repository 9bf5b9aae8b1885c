/*
 * Applies each StudyHistoryViewModelV2.UiState to the activity's views and adapter. handleState
 * ignores load-more states, then picks the first matching case: loading, initial-request error,
 * load-more error, empty list, or items to show. Each case decides which of the empty view,
 * content frame and refresh layout are visible, and whether back is enabled. With items, it swaps
 * the adapter list, dispatches the diff and posts follow-up work to the RecyclerView.
 */
package com.jalmeria.historyv2

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.viewmodel.StudyHistoryViewModelV2

internal class UiStateCollector(
    private val activity: StudyHistoryActivityV2
) {

    internal suspend fun handleState(uiState: StudyHistoryViewModelV2.UiState) {
        ALog.i("StudyHistoryActivityV2", "initObservers: $uiState")

        // A loadingMore state returns before anything else, including the refresh layout call
        // below, so the current list stays on screen.
        if (uiState.loadingMore) return

        with(activity.binding) {
            this?.refreshLayout?.b()
        }

        if (uiState.loading) {
            if (activity.adapter.items.isEmpty()) {
                // Pads show the loading state in the empty view, other devices use the content frame
                if (PadAdapter.detectPad()) {
                    activity.binding?.emptyView?.show()
                    activity.binding?.emptyView?.updateStatus(LoadResult.START_LOAD)
                    activity.binding?.contentFrame?.hide()
                } else {
                    activity.binding?.contentFrame?.show()
                    activity.binding?.emptyView?.hide()
                }
            }

            // Loading exits delete mode if it is active, disables back, and returns before any
            // result case runs.
            if (activity.isDeleteMode) activity.exitDeleteMode(shouldPop = true)
            activity.setBackEnabled(false)

            return
        }

        // The cases are checked in order, so an initial error takes precedence over a load-more
        // error. An empty list is reported only when neither error is set.
        if (uiState.initialReqError) {
            activity.binding?.contentFrame?.hide()
            activity.binding?.emptyView?.show()
            activity.binding?.emptyView?.updateStatus(LoadResult.NET_ERROR) { activity.components.refresh() }
            activity.setBackEnabled(false)

            activity.binding?.refreshLayout?.hide()
        } else if (uiState.loadMoreReqError) {
            activity.components.loadMoreError()
        } else if (uiState.items.isEmpty()) {
            activity.binding?.contentFrame?.hide()
            activity.binding?.emptyView?.show()
            activity.binding?.emptyView?.setEmptyText("暂无记录")
            activity.binding?.emptyView?.updateStatus(LoadResult.EMPTY)
            activity.setBackEnabled(false)

            activity.binding?.refreshLayout?.hide()
        } else {
            ALog.i(
                "StudyHistoryActivityV2",
                "dispatchUpdatesToAdapter, items: ${uiState.items.size}, diffResult: ${uiState.diffResult}"
            )
            activity.adapter.setItems(uiState.items)
            // The item list is swapped before the diff is dispatched, so the adapter's counts
            // match the new items. If diffResult is null, only the swap happens and no change
            // notification is sent here.
            uiState.diffResult?.dispatchUpdatesTo(activity.adapter)

            activity.setBackEnabled(true)

            activity.binding?.refreshLayout?.show()

            activity.binding?.recyclerView?.post {
                hideContent()
            }

            if (activity.isDeleteMode) activity.updateDeleteButton()

            // needsRefresh is cleared before the posted scroll runs, so a later state cannot queue
            // a second scroll. exposedPositions is cleared immediately, while the scroll happens
            // afterwards.
            if (activity.needsRefresh) {
                activity.needsRefresh = false
                activity.binding?.recyclerView?.let { rv ->
                    rv.post {
                        scrollToTopAndRefresh(rv)
                    }
                }
                activity.exposedPositions.clear()
            }
        }

    }

    private fun scrollToTopAndRefresh(view: RecyclerView) {
        // If the RecyclerView is still computing layout when the post runs, the scroll and the bar
        // update are skipped, not retried.
        if (!view.isComputingLayout) {
            view.scrollToPosition(0)
            activity.updateBarBackground(true)
        }

    }

    private fun hideContent() {
        activity.binding?.contentFrame?.hide()
        activity.binding?.emptyView?.hide()
    }

}
