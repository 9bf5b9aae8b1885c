/*
 * An indexed card holding only a base message; the index falls back to -1 when omitted.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class GenericCardMsg(
    index: Int = -1,
    cardMsg: BaseCardMsg
) : IndexedCardModel(index, cardMsg)
