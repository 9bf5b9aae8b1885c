/*
 * Carries a card's evaluation labels plus optional feedback text and type. The index defaults to
 * -1 when the caller gives no position.
 */
package com.bytedance.edu.tutor.im.common.card.feedbackdata

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ChatFeedBackType
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class FeedbackCardData(
    index: Int = -1,
    cardMsg: BaseCardMsg,
    val evaluateLabel: List<Int>,
    val feedbackText: String? = null,
    val feedbackType: ChatFeedBackType? = null
) : IndexedCardModel(index, cardMsg)
