/*
 * A minimal indexed card holding only a base message, always under index 17.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class SimpleCardMsg(cardMsg: BaseCardMsg) : IndexedCardModel(17, cardMsg)
