/*
 * Mount item holding a card message's options, an index and enabled, visible and highlighted
 * flags.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptFlagsItem(
    val optList: List<Opt>,
    val baseCardMsg: BaseCardMsg,
    val index: Int,
    val isEnabled: Boolean,
    val isVisible: Boolean,
    val isHighlighted: Boolean
) : BaseMountItemEntity()
