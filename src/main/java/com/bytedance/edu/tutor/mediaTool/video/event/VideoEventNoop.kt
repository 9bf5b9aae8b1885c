/*
 * Event with no payload or behavior; only its type identifies it.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

class VideoEventNoop : PlayerEvent {
}
