/*
 * Callback that receives the ReasoningType a user has selected.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import hippo.api.turing.question_search.detection.kotlin.ReasoningType

interface ReasoningTypeListener {
    fun onReasoningTypeSelected(reasoningType: ReasoningType)
}
