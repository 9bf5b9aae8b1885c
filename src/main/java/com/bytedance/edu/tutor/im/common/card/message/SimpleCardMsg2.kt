/*
 * Wraps a BaseCardMsg as an IndexedCardModel with no fields of its own.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type defaults to 7 when the caller omits it.
 */
class SimpleCardMsg2(type: Int = 7, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
