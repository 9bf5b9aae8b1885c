/*
 * Declares the callbacks a video view uses to report visibility, focus and host lifecycle changes
 * so playback can follow them.
 */
package com.bytedance.edu.tutor.player.j

import androidx.lifecycle.Lifecycle

import com.bytedance.edu.tutor.player.SimpleVideoView

interface VideoVisibilityListener {
    /**
     * visibility takes the View visibility constants, where 0 means visible.
     */
    fun onVisibilityChanged(videoView: SimpleVideoView, visibility: Int)

    fun onLifecycleEvent(videoView: SimpleVideoView, event: Lifecycle.Event)

    fun refreshPlayback(videoView: SimpleVideoView)

    fun refreshPlaybackOnFocus(videoView: SimpleVideoView, isInTouchMode: Boolean)

    fun pausePlayback(videoView: SimpleVideoView)
}
