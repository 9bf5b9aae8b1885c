package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.TransferType

/**
 * A card that tells whether the user's answer to a question was correct.
 */
open class CorrectCardItem : BaseCardItemEntity<Any>() {

    /** Finished once its message is no longer streaming in. */
    fun isFinished(): Boolean = baseCardMsg.transferEntity?.transferType != TransferType.Streaming
}
