/*
 * Holds a card message and one Opt together in a ContentModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.Opt

/**
 * Unlike the other card messages here, this class extends ContentModel rather than
 * IndexedCardModel and takes no type.
 */
class OptionCardHolder(@JvmField val cardMsg: BaseCardMsg, @JvmField val opt: Opt) : ContentModel()
