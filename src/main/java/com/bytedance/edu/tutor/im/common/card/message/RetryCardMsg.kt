/*
 * Pairs a card message with a failure callback as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type is fixed at 11, and onFailed takes no arguments.
 */
class RetryCardMsg(cardMsg: BaseCardMsg, @JvmField val onFailed: (() -> Unit)) : IndexedCardModel(11, cardMsg)
