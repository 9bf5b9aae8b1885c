/*
 * Holds an Opt with its selected state under index 23; selected is immutable, so a changed
 * selection needs a new instance.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptionCardMsg(cardMsg: BaseCardMsg, val option: Opt, val selected: Boolean) : IndexedCardModel(23, cardMsg)
