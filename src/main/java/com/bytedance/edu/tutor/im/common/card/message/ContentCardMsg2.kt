/*
 * Pairs a card message with a text content string as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type is fixed at 25, as in SpokenEnglishCardMsg and ToggleCardMsg.
 */
class ContentCardMsg2(cardMsg: BaseCardMsg, @JvmField val content: String) : IndexedCardModel(25, cardMsg)
