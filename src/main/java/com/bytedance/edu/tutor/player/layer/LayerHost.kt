/*
 * Owner of layers that exposes its SimpleVideoView and accepts the events layers send out.
 */
package com.bytedance.edu.tutor.player.layer

import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.event.PlayerEvent

interface LayerHost {
    val videoView: SimpleVideoView

    fun dispatchEvent(event: PlayerEvent)
}
