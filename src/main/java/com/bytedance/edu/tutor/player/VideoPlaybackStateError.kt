/*
 * Error status holding only the prepared flag; its description is fixed to
 * VideoPlaybackStateError.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class VideoPlaybackStateError(
    dataSource: VideoDataSource<*>,
    isPrepared: Boolean
) : AbsVideoError(dataSource, isPrepared, "VideoPlaybackStateError")
