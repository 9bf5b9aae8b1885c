/*
 * Pairs a nullable detection-question response with a mutable index.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionResponse

data class ResponseWrapper(
    var response: GetOrCreateDetectionQuestionResponse?,
    var index: Int
)
