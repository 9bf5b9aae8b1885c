/*
 * Ends the loading phase of one page: the loading view stops loading and plays a transition with
 * the given bitmap, and then the page state becomes IDLE.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import com.brisabex.hippo.R

/**
 * 在加载视图上展示 Bitmap，然后将页面状态置为 IDLE
 */
internal class ShowLoadingBitmapTask(
    private val fragment: WrongQuestionPickFragment,
    private val bitmap: Bitmap
) {
    suspend fun launchShowLoadingBitmap() {
        fragment.view?.findViewById<WrongQuestionPickLoadingView>(R.id.tq)?.apply {
            stopLoading()
            showTransitionAnim(bitmap)
        }
        // The state change runs even when the view or the loading view is missing.
        fragment.viewModel.tryChangePageState(
            fragment.position,
            PickPageState.IDLE
        )
    }
}
