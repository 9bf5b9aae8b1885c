/*
 * Video item for a direct URL. Unlike BaseVideoItem subclasses, it exposes its source as the
 * dataSource property rather than through a getDataSource method.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.VideoDataSource
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl.TitleInfo
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.source.PlayerDataSource
import com.bytedance.edu.tutor.player.source.direct.DirectVideoSource

/**
 * 播放地址类
 */
class UrlVideoItem(
    url: String, cover: String,
    titleInfo: TitleInfo,
    val timestamp: Long
) : VideoDataSource, PlayerEvent {
    var videoInfo: VideoLayerControl? = null
    val titleInfo: TitleInfo
    val dataSource: PlayerDataSource<*>

    init {
        this.titleInfo = titleInfo
        // url and cover are not stored on the item; only this DirectVideoSource keeps them.
        dataSource = DirectVideoSource(url, cover)
    }
}
