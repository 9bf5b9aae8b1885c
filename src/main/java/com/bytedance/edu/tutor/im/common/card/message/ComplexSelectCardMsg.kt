/*
 * Carries one option of a complex-select card, with its content and position, as an
 * IndexedCardModel whose type is always 11.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.ComplexSelectContent
import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * complexSelectContent may be null, and optionIndex is kept as given with no range check here;
 * RetryCardMsg passes the same type, 11.
 */
class ComplexSelectCardMsg(cardMsg: BaseCardMsg, @JvmField val opt: Opt, @JvmField val complexSelectContent: ComplexSelectContent?, @JvmField val optionIndex: Int) : IndexedCardModel(11, cardMsg)
