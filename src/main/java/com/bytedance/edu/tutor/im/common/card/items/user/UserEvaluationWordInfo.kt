/*
 * One word of an evaluated text, and whether it is flagged as an error.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

data class UserEvaluationWordInfo(
    val word: String,
    val isError: Boolean,
)
