/*
 * Video item for a ModelVideoSource. videoId is read from the source's video uri at construction,
 * and getDataSource returns the model source.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl.TitleInfo
import com.bytedance.edu.tutor.player.source.PlayerDataSource
import com.bytedance.edu.tutor.player.source.model.ModelVideoSource

/**
 * 基于 [ModelVideoSource] 的视频数据
 */
class RefVideoItem(
    dataSource: ModelVideoSource,
    titleInfo: TitleInfo,
    timestamp: Long
) :
    // 2 为视频 id 的引用类型
    BaseVideoItem(dataSource.getVideoUri().getVideoRefStr(2), titleInfo, timestamp) {
    val refSource: ModelVideoSource

    init {
        refSource = dataSource
    }

    /**
     * Overrides the base VidVideoSource default so that players receive the model source.
     */
    override fun getDataSource(): PlayerDataSource<*> {
        return refSource
    }
}
