package com.bytedance.edu.tutor.player.source.vid

import com.bytedance.edu.tutor.player.c.DataSource2
import com.ss.ttvideoengine.DataSource

open class VidVideoSource(
    val vid: String,
    override val coverUri: String,
    override val isAudio: Boolean = false,
    override val startTime: Long = 0,
) : DataSource2<Any> {
    /**
     * Builds a new DataSource on every call; its lambda ignores both arguments and returns vid.
     */
    override fun getVideoUri(): Any = createDataSource()

    // The engine asks this source for the video id whenever it fetches play info
    open fun createDataSource(): DataSource = DataSource { _, _ -> vid }
}
