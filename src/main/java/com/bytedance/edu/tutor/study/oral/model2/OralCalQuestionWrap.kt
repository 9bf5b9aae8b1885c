/*
 * Holds a question's display blocks, accepted answers and tips, plus the user's selected answer
 * and confirmation flag.
 */
package com.bytedance.edu.tutor.study.oral.model2

import hippo.oral_cal.api.kotlin.OralCalQuestion

class OralCalQuestionWrap(
        val origin: OralCalQuestion,
        val elements: List<OralTextBlock>,
        val answers: Set<String>,
        val tips: String
) {
    var selectedAnswer: String? = null
    var confirmed = false
    //是否是大小比较题
    val comparisonFlag = if (COMPARISON_SYMBOLS.contains(answers.firstOrNull() ?: "")) 1 else 0

    companion object {
        /**
         * A first answer among these sets comparisonFlag to 1; an empty answer set gives 0.
         */
        private val COMPARISON_SYMBOLS = setOf(">", "<", "=")
    }
}
