/*
 * Pairs one Opt with a card message as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * No type parameter is taken, so the type is always 17.
 */
class OptionResultCardMsg(@JvmField val opt: Opt, cardMsg: BaseCardMsg) : IndexedCardModel(17, cardMsg)
