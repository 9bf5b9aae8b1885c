/*
 * Video item whose LocalVideoSource is assigned after construction through _dataSource.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl.TitleInfo
import com.bytedance.edu.tutor.player.source.PlayerDataSource
import com.bytedance.edu.tutor.player.source.local.LocalVideoSource

/**
 * 数据源稍后赋值 [_dataSource]
 */
class PlayerVideoItem : BaseVideoItem {
    protected constructor() : super("", TitleInfo(""), 0) {
    }

    override fun getDataSource(): PlayerDataSource<*> {
        return _dataSource
    }

    /**
     * Must be set before getDataSource is called, or the lateinit access throws.
     */
    lateinit var _dataSource: LocalVideoSource
}
