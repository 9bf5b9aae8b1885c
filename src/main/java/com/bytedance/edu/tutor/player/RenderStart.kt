/*
 * Field-free VideoStatus subtype; SimpleVideoView may show its info overlay on it.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class RenderStart(dataSource: VideoDataSource<*>) : VideoStatus(dataSource)
