/*
 * Event carrying a chosen PlaybackSpeed. speed is set from the constructor argument and cannot
 * change.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeed
import com.bytedance.edu.tutor.player.event.PlayerEvent

// Speed
class SpeedChangeEvent(newSpeed: PlaybackSpeed) : PlayerEvent {
    val speed: PlaybackSpeed = newSpeed
}
