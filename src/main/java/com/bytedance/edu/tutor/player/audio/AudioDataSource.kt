/*
 * Immutable holder for an optional URL, an optional IVideoModel and a start time defaulting to 0.
 */
package com.bytedance.edu.tutor.player.audio

import com.ss.ttvideoengine.model.IVideoModel

data class AudioDataSource(
    val audioUrl: String? = null,
    val audioVideoModel: IVideoModel? = null,
    val startTime: Int = 0
)
