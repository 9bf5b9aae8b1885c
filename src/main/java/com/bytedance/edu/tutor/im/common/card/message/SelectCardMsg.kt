/*
 * Pairs an Opt with a nullable SelectContent under the fixed index 8; readers must handle
 * selectContent being null.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SelectContent

class SelectCardMsg(
        cardMsg: BaseCardMsg,
        val option: Opt, val selectContent: SelectContent?) : IndexedCardModel(8, cardMsg)
