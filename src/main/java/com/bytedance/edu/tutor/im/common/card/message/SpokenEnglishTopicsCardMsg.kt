/*
 * Holds reassignable content text, topic options, a change-practice option and a changeable flag,
 * plus nullable topics content and a required onFailed callback, under the fixed index 23.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTopicsContent

class SpokenEnglishTopicsCardMsg(
        cardMsg: BaseCardMsg,
        var content: String,
        var topics: List<Opt>,
        var changePractice: Opt,
        var changeable: Boolean,
        val topicsContent: SpokenEnglishTopicsContent?,
        val onFailed: () -> Unit) : IndexedCardModel(23, cardMsg)
