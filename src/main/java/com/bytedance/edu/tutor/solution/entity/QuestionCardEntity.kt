/*
 * Card entity pairing a nullable FAQ bubble and department with a parent-mode flag; priority 7.
 */
package com.bytedance.edu.tutor.solution.entity

import com.edu.k12.hippo.model.kotlin.Department
import hippo.api.common.question_search_common.kotlin.FaqBubble

data class QuestionCardEntity(
    val faqBubble: FaqBubble?,
    val department: Department?,
    val isParentMode: Boolean
) : Prioritized {
    override val priority: Int = 7
}
