/*
 * Wraps a WikiEntryItem with its base message under the fixed index 17, which SimpleCardMsg and
 * TypingTextCardMsg also use.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.edu.tutor.question.WikiEntryItem

class WikiCardMsg(val wiki: WikiEntryItem, cardMsg: BaseCardMsg) : IndexedCardModel(17, cardMsg)
