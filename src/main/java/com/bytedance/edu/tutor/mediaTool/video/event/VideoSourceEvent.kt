/*
 * Event carrying a player data source of any type parameter.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.source.PlayerDataSource

class VideoSourceEvent(
    val videoSource: PlayerDataSource<*>
) : PlayerEvent
