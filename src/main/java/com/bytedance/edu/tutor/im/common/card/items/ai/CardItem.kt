package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.edu.k12.hippo.model.kotlin.Image
import hippo.message.ai_tutor_im.message.kotlin.CombinedQaContent

/**
 * An answer card of a question's chat: the stem, answer and analysis of the question, with the
 * images of the question it answers, which the chat's view model hands to it.
 */
open class CardItem : BaseCardItemEntity<CombinedQaContent>() {
    var questionImage: Image? = null
    var answerImage: Image? = null
    var resultInfo: AIQuestionResultInfo? = null
    var resultImage: Image? = null

    /** The card holds the question's solution once its answer has come. */
    fun isSolutionCard(): Boolean = content?.answer != null
}
