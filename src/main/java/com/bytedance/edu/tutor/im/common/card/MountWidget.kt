/*
 * Holds the data for one widget mounted on a message.
 */
package com.bytedance.edu.tutor.im.common.card

import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * Defaults give an UNKNOWN widget with no options or quote; only optStatus can change after
 * construction.
 */
data class MountWidget(
    val type: MountWidgetType = MountWidgetType.UNKNOWN,
    val options: List<Opt>? = null,
    val quoteMsgContent: String? = null,
    var optStatus: OptStatus = OptStatus.NORMAL,
)
