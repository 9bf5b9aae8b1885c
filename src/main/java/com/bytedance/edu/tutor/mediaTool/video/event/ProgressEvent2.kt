/*
 * Player event whose only payload is a Long duration.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

class ProgressEvent2(val duration : Long) : PlayerEvent
