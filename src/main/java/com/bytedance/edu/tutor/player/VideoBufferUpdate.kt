/*
 * VideoStatus subtype carrying an integer progress value for its data source.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class VideoBufferUpdate(dataSource: VideoDataSource<*>, @JvmField val progress: Int) :
    VideoStatus(dataSource)
