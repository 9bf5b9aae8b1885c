/*
 * Event wrapping a PlayerDataHolder as the reported video state.
 */
package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.event.PlayerEvent

class VideoStateEvent(val videoState: PlayerDataHolder) : PlayerEvent
