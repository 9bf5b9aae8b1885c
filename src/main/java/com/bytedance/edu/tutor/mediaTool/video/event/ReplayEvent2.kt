/*
 * Player event with no payload; its type alone is the signal.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

class ReplayEvent2 : PlayerEvent
