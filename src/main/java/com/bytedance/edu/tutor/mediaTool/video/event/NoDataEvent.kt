package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.util.NoDataType
import com.bytedance.edu.tutor.player.event.PlayerEvent

// NoData
class NoDataEvent(
    val noData: NoDataType? = null,
    val retryAction: () -> Unit = {}
) : PlayerEvent
