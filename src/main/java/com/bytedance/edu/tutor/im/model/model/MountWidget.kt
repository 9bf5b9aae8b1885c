/*
 * A widget attached to a bubble: its kind, options and quoted text, plus an option status that can
 * change and starts as NORMAL.
 */
package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.Opt

data class MountWidget(
    val type: MountWidgetType = MountWidgetType.UNKNOWN,
    val options: List<Opt>? = null,
    val quoteMsgContent: String? = null,
    var optStatus: OptStatus = OptStatus.NORMAL
)
