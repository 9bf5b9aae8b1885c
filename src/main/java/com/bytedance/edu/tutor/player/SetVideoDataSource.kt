/*
 * Field-free VideoStatus subtype; listeners match it by type alone.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class SetVideoDataSource(dataSource: VideoDataSource<*>) : VideoStatus(dataSource)
