/*
 * Starts or stops the player attached to a video view in response to view visibility, window focus
 * and host lifecycle events. Playback only starts when the view is at least 80% shown both
 * horizontally and vertically. Every handler first reads the view's player and returns at once if
 * there is none, so views without a player are left untouched. The class is open, so a subclass
 * can override single handlers.
 */
package com.bytedance.edu.tutor.player.j

import androidx.lifecycle.Lifecycle

import com.bytedance.edu.tutor.async.isVisibleHorizontally
import com.bytedance.edu.tutor.async.isVisibleVertically
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.player

open class VideoVisibilityController : VideoVisibilityListener {
    companion object {
        // Treats the view as visible when at least 80% of it is shown in both directions.
        fun isMostlyVisible(videoView: SimpleVideoView): Boolean {
            return videoView.isVisibleHorizontally(0.8f) && videoView.isVisibleVertically(0.8f)
        }
    }

    override fun refreshPlayback(videoView: SimpleVideoView) {
        val player = videoView.player ?: return
        // A view that is below 80% in either direction is stopped, not left running.
        if (Companion.isMostlyVisible(videoView)) {
            player.start()
        } else {
            player.stop2()
        }
    }

    override fun pausePlayback(videoView: SimpleVideoView) {
        val player = videoView.player ?: return
        player.stop2()
    }

    override fun refreshPlaybackOnFocus(videoView: SimpleVideoView, isInTouchMode: Boolean) {
        val player = videoView.player ?: return
        // Touch mode is required as well as visibility: a focus refresh outside touch mode always
        // stops the player.
        if (isInTouchMode && Companion.isMostlyVisible(videoView)) {
            player.start()
        } else {
            player.stop2()
        }
    }

    override fun onVisibilityChanged(videoView: SimpleVideoView, visibility: Int) {
        val player = videoView.player ?: return
        // 0 is View.VISIBLE; INVISIBLE, GONE or a partly hidden view all go to stop2.
        if (visibility == 0 && Companion.isMostlyVisible(videoView)) {
            player.start()
        } else {
            player.stop2()
        }
    }

    override fun onLifecycleEvent(videoView: SimpleVideoView, event: Lifecycle.Event) {
        val player = videoView.player ?: return
        when (event) {
            Lifecycle.Event.ON_START -> {
                // ON_START only starts a mostly visible view and does not stop a hidden one; that
                // is left to the other handlers.
                if (Companion.isMostlyVisible(videoView)) {
                    player.start()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                player.stop2()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // On destroy the player is reset rather than just stopped; all other events are
                // ignored.
                player.reset()
            }
            else -> {
            }
        }
    }
}
