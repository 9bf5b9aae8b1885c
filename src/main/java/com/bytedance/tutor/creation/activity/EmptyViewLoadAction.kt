/*
 * Action that switches the activity's empty view to its loading state and then asks the activity
 * to load the generated image. It passes through the loading flag fixed at construction.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.tutor.creation.R
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

/**
 * 空视图加载操作Action类
 * 职责：显示空视图的加载状态
 */
class EmptyViewLoadAction(
    private val activity: VoiceGenerateImgActivity,
    private val loading: Boolean
) : () -> Unit {

    override fun invoke() {
        showEmptyLoading()
    }

    private fun showEmptyLoading() {
        val emptyView = activity.findViewById<TutorBaseEmptyView>(R.id.emptyView)
        emptyView.updateStatus(LoadResult.START_LOAD)
        activity.loadGeneratedImage(loading)
    }
}
