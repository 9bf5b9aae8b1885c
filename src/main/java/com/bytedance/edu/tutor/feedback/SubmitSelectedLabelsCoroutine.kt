/*
 * Turns the follow-up panel's result into a create-feedback request for the writing record and
 * reports the outcome to the bridge as a submit close event.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

// Submits the selected labels with the entered text and closes the panel with the created feedback id.
internal class SubmitSelectedLabelsCoroutine(
    private val ids: List<Int>,
    private val method: OpenFeedbackPanelMethod,
    private val recordId: String,
    private val content: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Label ids are widened to Long for the request, and their order and any duplicates from
        // the panel are kept as given.
        val labelIds = ids.map { it.toLong() }
        val type = ArtFBResourceType.WritingRecord
        val subject = Subject.findByValue(method.subjectId)
        val request = CreateWritingFeedbackRequest(recordId, type, labelIds, null, content, subject)
        val response = ArtApiService.createWritingFeedbackSync(request)
        // The close event is sent only after the synchronous call returns, and it carries the new
        // feedback id as a string.
        FeedBackPanelCloseEvent(
            FeedBackPanelCloseEvent.closeType.submit.value,
            response.feedbackId.toString()
        ).send()
    }
}
