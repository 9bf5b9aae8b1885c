/*
 * Shared video item that is both a VideoDataSource and a PlayerEvent. Subclasses replace
 * getDataSource to supply their own source; otherwise a VidVideoSource built from videoId is
 * returned.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.VideoDataSource
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl.TitleInfo
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.source.PlayerDataSource
import com.bytedance.edu.tutor.player.source.vid.VidVideoSource

/**
 * 内部基础数据类
 */
open class BaseVideoItem constructor(
    val videoId: String,
    val titleInfo: TitleInfo,
    val timestamp: Long
) : VideoDataSource, PlayerEvent {
    var videoInfo: VideoLayerControl? = null

    var prepared: Boolean = true

    /**
     * Built once per instance, even when a subclass override never returns it.
     */
    private val defaultSource: PlayerDataSource<*> = VidVideoSource(videoId, "")

    open fun getDataSource(): PlayerDataSource<*> {
        return defaultSource
    }
}
