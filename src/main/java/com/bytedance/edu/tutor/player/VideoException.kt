/*
 * Error status with an integer status; its description is always the fixed text VideoException.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class VideoException(
    dataSource: VideoDataSource<*>,
    isPrepared: Boolean,
    @JvmField val status: Int
) : AbsVideoError(dataSource, isPrepared, "VideoException")
