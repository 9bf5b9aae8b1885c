package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.player.event.PlayerEvent

// Dismiss
class DismissEvent(
    val dismissType: DismissBrightnessAndVolumeType = DismissBrightnessAndVolumeType.ActivityWidget
) : PlayerEvent
