/*
 * Combines the PlayerControls, PlayerProvider, FrameProvider and RenderViewProvider contracts. It
 * adds registration for status listeners and for progress listeners grouped under a time interval.
 */
package com.bytedance.edu.tutor.player.videoplayer

import com.bytedance.edu.tutor.player.ProgressListener
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.playback.PlayerControls
import com.bytedance.edu.tutor.player.playback.PlayerProvider
import com.bytedance.edu.tutor.player.h.FrameProvider
import com.bytedance.edu.tutor.player.h.RenderViewProvider

/**
 * 视频播放器接口
 */
interface VideoPlayer : PlayerControls, PlayerProvider, FrameProvider, RenderViewProvider {
    fun addStatusListener(listener: VideoStatusListener)
    fun clearStatusListeners()
    /**
     * Listeners passed the same progressTime share one group and receive updates together.
     */
    fun addProgressListener(progressTime: Long, listener: ProgressListener)
    fun removeProgressListener(listener: ProgressListener)
    fun clearProgressListeners()
}
