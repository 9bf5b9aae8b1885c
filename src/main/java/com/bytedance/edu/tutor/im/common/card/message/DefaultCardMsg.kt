/*
 * A plain indexed card around a base message; the index defaults to -1 when omitted.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class DefaultCardMsg(index: Int = -1, cardMsg: BaseCardMsg) : IndexedCardModel(index, cardMsg)
