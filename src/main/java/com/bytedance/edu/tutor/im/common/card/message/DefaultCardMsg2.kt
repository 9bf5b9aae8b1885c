/*
 * Wraps a BaseCardMsg as an IndexedCardModel with no fields of its own.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type defaults to 1000004, the same default PathCardMsg uses.
 */
class DefaultCardMsg2(type: Int = 1000004, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
