/*
 * Wraps a BaseCardMsg as an IndexedCardModel with no fields of its own.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type defaults to 21 when the caller omits it.
 */
class PlainCardMsg(type: Int = 21, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
