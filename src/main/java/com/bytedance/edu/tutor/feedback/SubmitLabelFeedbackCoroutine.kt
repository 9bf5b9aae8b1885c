/*
 * Submits essay-correction feedback for the labels and reason confirmed in the second dialog, then
 * sends a submit close event carrying the feedback id from the response.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

internal class SubmitLabelFeedbackCoroutine(
    private val labelIds: List<Int>,
    private val resourceId: String,
    private val reason: String,
    private val subject: Subject

) {
    suspend fun CoroutineScope.invoke() {
        val response = ArtApiService.createWritingFeedbackSync(
            CreateWritingFeedbackRequest(
                resourceId = resourceId,
                resourceType = ArtFBResourceType.EssayCorrect,
                labelIds = labelIds.map {
                    // Each label id is widened from Int to Long for the request, and an empty list
                    // is sent as is.
                    it.toLong()
                },
                reason = reason,
                subject = subject
            )
        )
        // Sent only after the request returns, so the event always has a report id. If the request
        // throws, no close event is sent.
        FeedBackPanelCloseEvent(
            closeType = FeedBackPanelCloseEvent.closeType.submit.value,
            reportId = response.feedbackId.toString()
        ).send()
    }
}
