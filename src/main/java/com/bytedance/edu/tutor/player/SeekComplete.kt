/*
 * VideoStatus subtype carrying a success flag alongside the data source.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class SeekComplete(dataSource: VideoDataSource<*>, @JvmField val isSuccess: Boolean) : VideoStatus(dataSource)
