/*
 * Immutable key for one wrong question, where every field has a default: ids fall back to 0,
 * isMental to false and type to Question.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import androidx.annotation.Keep
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionContentType

@Keep
data class WrongQuestionV2Model(
    // 记录id
    val detectionId: Long? = 0L,
    // 题目id
    val resultId: Long? = 0L,
    // 错题id
    val wrongQuestionId: Long? = 0L,
    // 是否是Mental模式
    val isMental: Boolean = false,
    // 默认为Question类型
    val type: WrongQuestionContentType = WrongQuestionContentType.Question,
)
