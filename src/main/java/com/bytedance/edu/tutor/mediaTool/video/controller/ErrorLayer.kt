/*
 * Drives the error placeholder view. ExitFullscreenEvent hides it, and LoadingEvent shows it in
 * the loading state. NoDataEvent switches it to a network-error status that carries the event's
 * noData and a retry callback. Every event returns false.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import com.brisabex.hippo.R
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.mediaTool.video.event.ExitFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LoadingEvent
import com.bytedance.edu.tutor.mediaTool.video.event.NoDataEvent
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.edu.tutor.guix.placeholder.LoadResult
import kotlinx.android.synthetic.main.video_error_layout.*

class ErrorLayer : BaseVideoLayer() {
    override fun getPriority(): Int {
        return LayerConstants.getLockId()
    }

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is ExitFullscreenEvent -> {
                errorView.gone()
            }
            is LoadingEvent -> {
                errorView.show()
                errorView.setStatus(
                    LoadResult.START_LOAD
                )
            }
            is NoDataEvent -> {
                // This branch changes only the status; it does not call show() itself.
                errorView.setStatus(
                    LoadResult.NET_ERROR,
                    event.noData
                ) {
                    // The retry callback returns without doing anything when
                    // NetworkUtils.c(getContext()) is false. Otherwise it runs the event's
                    // retryAction and puts the view back into the loading state.
                    if (!NetworkUtils.c(getContext())) return@setStatus
                    event.retryAction.invoke()
                    errorView.setStatus(
                        LoadResult.START_LOAD
                    )
                }
            }
        }
        return false
    }

    override fun getLayerOrder(): Int {
        return R.layout.video_error_layout
    }

    override fun refresh() {}
}
