/*
 * Visibility controller whose focus callback does nothing; VideoViewComponent passes it to
 * ConfigurablePlayerFactory, so focus changes leave playback untouched.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.j.VideoVisibilityController

/**
 * Visibility callback that ignores all changes.
 */
class NoOpVideoListener : VideoVisibilityController() {
    override fun refreshPlaybackOnFocus(videoView: SimpleVideoView, isFocused: Boolean) {
        // no-op
    }
}
