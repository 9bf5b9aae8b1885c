/*
 * Source for a local path, with cover, start position and audio flag; the path itself is returned
 * as the video uri.
 */
package com.bytedance.edu.tutor.player.source.local

import com.bytedance.edu.tutor.player.c.DataSource2

open class LocalVideoSource(
    val localUrl: String,
    override val coverUri: String,
    override val startTime: Long = 0,
    override val isAudio: Boolean = false): DataSource2<Any> {
    override fun getVideoUri(): Any = localUrl
}
