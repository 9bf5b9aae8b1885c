/*
 * Sends a multi-label writing feedback request with the user's detail text and, once the service
 * answers, sends a submit close event holding the returned feedbackId. If
 * createWritingFeedbackSync throws, the close event line is never reached.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService

internal class SubmitRecordFeedbackCoroutine(
    private val ids: List<Int>,
    private val owner: OpenFeedbackPanelMethod,
    private val content: String,
    private val detail: String,
) {
    suspend fun runInScope() {
        val request = CreateWritingFeedbackRequest(
            content = content,
            resourceType = ArtFBResourceType.WritingRecord,
            feedbackValueID = ids.map { it.toLong() },
            textComment = detail,
            subject = Subject.fromValue(owner.subjectId)
        )
        val response = ArtApiService.createWritingFeedbackSync(request)
        FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.submit.value, response.feedbackId.toString()).send()
    }
}
