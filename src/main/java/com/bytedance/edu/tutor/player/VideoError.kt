/*
 * Error status with an integer code and type plus a domain string; the prepared flag and
 * description pass to AbsVideoError.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class VideoError(
    dataSource: VideoDataSource<*>,
    @JvmField val code: Int,
    @JvmField val type: Int,
    @JvmField val errorDomain: String,
    isPrepared: Boolean,
    errorDescription: String
) : AbsVideoError(dataSource, isPrepared, errorDescription)
