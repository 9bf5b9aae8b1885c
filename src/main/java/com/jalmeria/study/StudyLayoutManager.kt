/*
 * A linear layout manager for the study feed. It logs how long each layout pass takes, and after
 * each completed layout it can start the operation banner request. It reads the fragment's
 * lastLoadTime, viewModel and binding, so that state is shared with the fragment.
 */
package com.jalmeria.study

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ss.android.agilelogger.ALog

class StudyLayoutManager(
    private val fragment: StudyFragment,
    context: Context
) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            val layoutTime = System.currentTimeMillis()
            super.onLayoutChildren(recycler, state)
            TutorLogger.instance.verbose(
                "StudyFragment",
                "onLayoutChildren = ${System.currentTimeMillis() - layoutTime}"
            )
        } catch (e: IndexOutOfBoundsException) {
            // An IndexOutOfBoundsException during layout is logged and swallowed instead of
            // crashing the app.
            ALog.e("StudyFragment", "onLayoutChildren", e)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // This logs the time since fragment.lastLoadTime, not the length of this layout pass.
        TutorLogger.instance.verbose(
            "StudyFragment",
            "onLayout = ${System.currentTimeMillis() - fragment.lastLoadTime}"
        )

        // The request runs after every completed layout as long as isEnsureFirstCheckGuidance is
        // false; nothing here sets that flag.
        if (!fragment.viewModel.isEnsureFirstCheckGuidance) {
            Logger2.debug("STUDY_TAB", "[requestOperationBanner] fetchBannerList start")
            // Posting moves the request until after the current layout. If the binding or its
            // recycler view is null, the request is skipped.
            fragment.binding?.functionFeedBinding?.recyclerView?.post {
                fetchOperationBanner(fragment)
            }
        }
    }

    private fun fetchOperationBanner(fragment: StudyFragment) {
        fragment.viewModel.requestOperationBanner()
    }
}
