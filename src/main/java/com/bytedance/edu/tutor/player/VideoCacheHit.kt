/*
 * VideoStatus subtype carrying a Long cacheSize for its data source.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class VideoCacheHit(
    dataSource: VideoDataSource<*>,
    @JvmField val cacheSize: Long
) : VideoStatus(dataSource)
