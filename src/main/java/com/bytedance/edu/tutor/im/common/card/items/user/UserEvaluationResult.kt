/*
 * Groups optional pronunciation and grammar results with a voice time; all three are null by
 * default.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

data class UserEvaluationResult(
    var pronunciation: UserEvaluationPronunciationResult? = null,
    var grammar: UserEvaluationGrammarResult? = null,
    var voiceTime: Long? = null
)
