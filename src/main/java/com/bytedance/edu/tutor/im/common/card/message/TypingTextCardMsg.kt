/*
 * Carries text, a TypingType and an interval under the fixed index 17; text may be omitted, while
 * typingType and interval must be given.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.edu.tutor.stream.TypingType

class TypingTextCardMsg(
        val text: String = "",
        val typingType: TypingType,
        val interval: Int,
        cardMsg: BaseCardMsg
) : IndexedCardModel(17, cardMsg)
