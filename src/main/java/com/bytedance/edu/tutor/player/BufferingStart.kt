/*
 * VideoStatus subtype carrying three integer codes, reason, afterFirstFrame and action, beside its
 * data source.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class BufferingStart(
    dataSource: VideoDataSource<*>,
    @JvmField val reason: Int,
    @JvmField val afterFirstFrame: Int,
    @JvmField val action: Int
) : VideoStatus(dataSource)
