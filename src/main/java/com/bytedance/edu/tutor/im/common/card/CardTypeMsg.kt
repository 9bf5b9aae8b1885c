/*
 * Indexed card model built directly from a base card message, with index defaulting to -1.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class CardTypeMsg(
  index: Int = -1,
  cardMsg: BaseCardMsg
) : IndexedCardModel(index, cardMsg)
