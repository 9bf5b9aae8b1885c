/*
 * Pairs a transfer type with an optional stream key.
 */
package com.bytedance.edu.tutor.im.common.card

import hippo.message.ai_tutor_im.message.kotlin.TransferType

data class TransferEntity(
    val transferType: TransferType,
    val streamKey: String?
)
