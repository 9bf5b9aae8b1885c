/*
 * Wraps a VideoModel with cover, start position and preload, mute, loop and audio options; the
 * model itself is returned as the video uri.
 */
package com.bytedance.edu.tutor.player.source.model

import com.bytedance.edu.tutor.player.c.DataSource2
import com.ss.ttvideoengine.model.VideoModel

class ModelVideoSource(
    val videoModel: VideoModel,
    override val coverUri: String = "",
    startTime: Long = 0,
    val isPreloadEnabled: Boolean = false,
    val isMuted: Boolean = false,
    val isLooping: Boolean = false,
    override val isAudio: Boolean = false,
) : DataSource2<VideoModel> {
    /**
     * The start time can change only through resetStartTime, so a caller can move the resume point
     * after creation.
     */
    override var startTime: Long = startTime
        private set

    override fun getVideoUri(): VideoModel = videoModel

    override fun resetStartTime(startTime: Long) {
        this.startTime = startTime
    }
}
