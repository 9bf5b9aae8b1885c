/*
 * Event that carries a seek target as a single Long value.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

class SeekTargetEvent(
    val seekTarget: Long
) : PlayerEvent
