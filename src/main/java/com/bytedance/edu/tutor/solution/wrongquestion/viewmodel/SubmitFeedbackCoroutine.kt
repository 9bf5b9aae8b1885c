/*
 * Sends a feedback request for one question through FeedbackReq.getFeedback, passing detectionId
 * as qid and searchId as gid. If either id is null, runSubmitFeedback returns without sending
 * anything. It runs as an extension on the caller's CoroutineScope.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import kotlinx.coroutines.CoroutineScope

internal class SubmitFeedbackCoroutine(
    private val detectionId: Long?,
    private val searchId: Long?,
    private val feedbackType: FeedbackType,
    private val resourceType: ResourceType
) {
    suspend fun CoroutineScope.runSubmitFeedback() {
        val detectionIdVal= detectionId ?: return
        val searchIdVal = searchId ?: return
        FeedbackReq.getFeedback(
            feedbackType = feedbackType,
            qid = detectionIdVal,
            gid = searchIdVal,
            resourceType = resourceType
        )
    }
}
