/*
 * Base status for playback errors, carrying the player's prepared flag and an error description.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

open class AbsVideoError(
    dataSource: VideoDataSource<*>,
    @JvmField val isPrepared: Boolean,
    @JvmField val errorDescription: String
) : VideoStatus(dataSource)
