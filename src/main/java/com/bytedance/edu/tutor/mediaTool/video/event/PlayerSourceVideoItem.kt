/*
 * Video item for a given VidVideoSource. Its vid becomes videoId, and getDataSource returns that
 * same instance.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl.TitleInfo
import com.bytedance.edu.tutor.player.source.PlayerDataSource
import com.bytedance.edu.tutor.player.source.vid.VidVideoSource

/**
 * 基于 [VidVideoSource] 的视频数据
 */
class PlayerSourceVideoItem(
    dataSource: VidVideoSource,
    titleInfo: TitleInfo,
    timestamp: Long
) :
    BaseVideoItem(dataSource.vid, titleInfo, timestamp) {
    /**
     * Kept so that getDataSource hands back the caller's instance instead of a rebuilt one.
     */
    val sourceInfo: VidVideoSource

    init {
        sourceInfo = dataSource
    }

    override fun getDataSource(): PlayerDataSource<*> {
        return sourceInfo
    }
}
