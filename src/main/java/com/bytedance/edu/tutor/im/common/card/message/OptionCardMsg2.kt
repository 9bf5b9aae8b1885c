/*
 * Pairs one Opt with a card message as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * The constructor has the same parameters and default type, 21, as OptionalCardMsg; only the class
 * differs.
 */
class OptionCardMsg2(type: Int = 21, @JvmField val opt: Opt, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
