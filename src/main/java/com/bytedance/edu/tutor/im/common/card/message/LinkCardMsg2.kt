/*
 * Pairs a card message with a link schema string as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type defaults to 7, as in SimpleCardMsg2, but callers may pass another value.
 */
class LinkCardMsg2(type: Int = 7, cardMsg: BaseCardMsg, @JvmField val linkSchema: String) : IndexedCardModel(type, cardMsg)
