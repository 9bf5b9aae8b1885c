/*
 * Carries a wrong question's id with mutable lastIndex and canRetry, which default to null and
 * true.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.annotation.Keep

@Keep
data class WrongBookSSEParams(val wrongQuestionId: Long?, var lastIndex: String? = null, var canRetry: Boolean = true)
