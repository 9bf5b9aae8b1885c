/*
 * Pairs a base message with a plain content string under the fixed index 23.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class TextContentCardMsg(cardMsg: BaseCardMsg, val content: String) : IndexedCardModel(23, cardMsg)
