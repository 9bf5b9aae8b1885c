/*
 * Wraps a BaseCardMsg as an IndexedCardModel and adds no fields of its own.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * When the caller passes no type, -1 goes to the IndexedCardModel constructor.
 */
class BasicCardMsg(type: Int = -1, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
