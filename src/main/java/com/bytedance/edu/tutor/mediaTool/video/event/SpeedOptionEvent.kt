/*
 * Speed selection event with a mutable option that stays null until assigned.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeed
import com.bytedance.edu.tutor.player.event.PlayerEvent

//切换倍速选择的Event
class SpeedOptionEvent : PlayerEvent {
    var option : PlaybackSpeed? = null
}
