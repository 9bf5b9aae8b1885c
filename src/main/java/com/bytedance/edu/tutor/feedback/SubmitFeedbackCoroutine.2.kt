package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

// Submits a single label and closes the panel with the created feedback id.
internal class SubmitFeedbackCoroutine(
    private val labelId: Int,
    private val method: OpenFeedbackPanelMethod,
    private val recordId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val type = ArtFBResourceType.WritingRecord
        // The request takes Long ids, so the one Int label becomes a single-element list.
        val labelIds = listOf(labelId.toLong())
        val subject = Subject.findByValue(method.subjectValue)
        // An empty string goes where SubmitSelectedLabelsCoroutine passes the user's typed
        // content.
        val request = CreateWritingFeedbackRequest(recordId, type, labelIds, null, "", subject)
        val response = ArtApiService.createWritingFeedback(request)
        // Sent only after createWritingFeedback returns; if it throws, no close event is sent
        // here.
        FeedBackPanelCloseEvent(
            FeedBackPanelCloseEvent.closeType.submit.value,
            response.feedbackId.toString()
        ).send()
    }
}
