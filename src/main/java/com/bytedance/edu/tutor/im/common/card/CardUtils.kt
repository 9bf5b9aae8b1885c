package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import hippo.message.ai_tutor_im.message.kotlin.TransferType

object CardUtils {

    /** A card is complete once its content has come and no stream is still writing it. */
    fun isComplete(msg: BaseCardMsg): Boolean =
        !msg.content.isNullOrEmpty() && msg.transferEntity?.transferType != TransferType.Streaming
}
