/*
 * Indexed card model for a quoted message, always built with the fixed index 17.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class QuoteCardMsg(cardMsg: BaseCardMsg) : IndexedCardModel(17, cardMsg)
