/*
 * Pairs one option with the card message it came from.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptMountItem(
    val opt: Opt,
    val baseCardMsg: BaseCardMsg,
) : BaseMountItemEntity()
