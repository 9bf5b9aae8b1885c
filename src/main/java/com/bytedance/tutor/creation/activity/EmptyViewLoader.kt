/*
 * Reload action for the detail screen. It puts the empty view into its loading state, then asks
 * the view model to fetch the activity's post detail again.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.creation.R
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

internal class EmptyViewLoader(private val activity: CreationDetailActivity) : () -> Unit {
    override fun invoke() {
        (activity.findCachedViewById(R.id.emptyView) as TutorBaseEmptyView).updateStatus(LoadResult.START_LOAD)
        activity.detailViewModel.getCreationDetailInfo(activity.postId)
    }
}
