/*
 * Carries an Opt and a separate index2 number; index2 is independent of the fixed model index 11.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptIndexCardMsg(cardMsg: BaseCardMsg, val option: Opt, val index2: Int) : IndexedCardModel(11, cardMsg)
