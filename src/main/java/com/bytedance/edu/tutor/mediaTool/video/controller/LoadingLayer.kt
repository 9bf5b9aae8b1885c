/*
 * Controls the loading overlay. A StopEvent shows the overlay and starts its Lottie animation from
 * the beginning, and a TimeoutEvent updates the timeout text. LoadingEvent, EnterFullscreenEvent
 * and LockScreenEvent each hide the overlay and cancel the animation. The visibility checks make
 * these idempotent: a repeated StopEvent does not restart a running animation, and repeated hide
 * events do nothing.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.mediaTool.video.event.EnterFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LoadingEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.StopEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TimeoutEvent
import com.bytedance.edu.tutor.mediaTool.video.util.format
import com.bytedance.edu.tutor.player.event.PlayerEvent
import kotlinx.android.synthetic.main.video_loading_layout.*

class LoadingLayer: BaseVideoLayer() {

    override fun getPriority(): Int {
        return LayerConstants.getTipId()
    }

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is StopEvent -> {
                if (videoLoadingLayout.visibility != View.VISIBLE) {
                    videoLoadingLayout.show()
                    // Progress is reset to 0 so that each showing plays the animation from its
                    // first frame.
                    lottie_view.progress = 0f
                    lottie_view.playAnimation()
                }
            }
            is TimeoutEvent -> {
                // The text is updated even while the overlay is hidden, so it is already current
                // when the overlay next appears.
                tv_timeout.text = format(event.timeout)
            }
            is LoadingEvent, is EnterFullscreenEvent, is LockScreenEvent -> {
                if (videoLoadingLayout.visibility == View.VISIBLE) {
                    videoLoadingLayout.gone()
                    lottie_view.cancelAnimation()
                }
            }
        }
        return false
    }

    override fun getLayerOrder(): Int {
        return R.layout.video_loading_layout
    }

    override fun refresh() {}
}
