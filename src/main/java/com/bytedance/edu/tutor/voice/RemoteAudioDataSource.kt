/*
 * Adapts a VideoInfo into a DirectVideoSource, passing empty strings when the video URL or cover
 * URL is null.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.player.source.direct.DirectVideoSource
import com.edu.k12.hippo.model.kotlin.VideoInfo

class RemoteAudioDataSource(val videoInfo: VideoInfo) : DirectVideoSource(
        videoInfo.videoUrl ?: "",
        videoInfo.videoCoverUrl ?: ""
)
