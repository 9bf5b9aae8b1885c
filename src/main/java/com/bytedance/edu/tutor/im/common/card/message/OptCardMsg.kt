/*
 * Binds one Opt option to a base card message; every instance uses the fixed index 26.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptCardMsg(cardMsg: BaseCardMsg, val option: Opt) : IndexedCardModel(26, cardMsg)
