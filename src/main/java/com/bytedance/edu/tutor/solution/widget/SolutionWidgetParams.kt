package com.bytedance.edu.tutor.solution.widget

import hippo.message.ai_tutor_im.message.kotlin.SimilarQues

/**
 * What the solution widget under a question's chat shows: the question's similar questions, in
 * the conversation they came from.
 */
data class SolutionWidgetParams(
    val similarQues: SimilarQues?,
    val conversationId: String? = null
)
