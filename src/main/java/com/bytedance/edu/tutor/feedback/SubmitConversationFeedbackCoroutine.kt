/*
 * Sends a single-label writing feedback request through createWritingFeedbackSync and reports the
 * outcome as a submit close event carrying the returned feedbackId. If the call throws, no close
 * event is sent from here.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService

internal class SubmitConversationFeedbackCoroutine(
    private val labelId: Int,
    private val owner: OpenFeedbackPanelMethod,
    private val content: String,
) {
    suspend fun runInScope() {
        val request = CreateWritingFeedbackRequest(
            content = content,
            resourceType = ArtFBResourceType.WritingRecord,
            feedbackValueID = listOf(labelId.toLong()),
            textComment = "",
            subject = Subject.fromValue(owner.subjectId)
        )
        val response = ArtApiService.createWritingFeedbackSync(request)
        FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.submit.value, response.feedbackId.toString()).send()
    }
}
