/*
 * Pairs a base card message with a content string and an autoPlay flag, under the fixed index 24.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class ContentCardMsg(
    cardMsg: BaseCardMsg, val content: String, val autoPlay: Boolean
) : IndexedCardModel(24, cardMsg)
