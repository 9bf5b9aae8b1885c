/*
 * Pronunciation evaluation scores, with the evaluated text and per-word error flags.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

data class UserEvaluationPronunciationResult(
    val totalScore: Int,
    val accuracyScore: Int,
    val fluencyScore: Int,
    val completeScore: Int,
    val originalCont: String,
    val errorInfo: List<UserEvaluationWordInfo>,
    val isPronunciationPractice: Boolean,
)
