/*
 * Couples an Opt with an optional, reassignable map of string extras; the index defaults to -1 and
 * extras to null.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptionMapCardMsg(
        index: Int = -1,
        cardMsg: BaseCardMsg,
        val option: Opt,
        var extras: Map<String, String>? = null
) : IndexedCardModel(index, cardMsg)
