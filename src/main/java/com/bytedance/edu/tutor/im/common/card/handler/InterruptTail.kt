package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.tools.AppContext
import com.brisabex.hippo.R

/**
 * What the voice says after the text of an answer that was stopped before its end.
 */
val BaseCardMsg.interruptTail: String
    get() = AppContext.context().getString(R.string.im_interrupt_tail)
