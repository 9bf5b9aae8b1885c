/*
 * Submits essay-correction feedback for one chosen label, then reports the panel closed as a
 * submit carrying the returned feedback id. LabelSelectionHandler uses it when the chosen label
 * has no follow-up labels.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

internal class CreateEssayFeedbackCoroutine(
    private val labelId: Int?,
    private val resourceId: String,
    private val subject: Subject
) {
    suspend fun CoroutineScope.invoke() {
        // labelId must be non-null, because the !! throws before any request is made. The caller
        // builds this only after ruling out a null selection.
        val  response = ArtApiService.createWritingFeedbackSync(
            CreateWritingFeedbackRequest(
                resourceId = resourceId,
                resourceType = ArtFBResourceType.EssayCorrect,
                labelIds = listOf(labelId!!.toLong()),
                reason = "",
                subject = subject
            )
        )
        FeedBackPanelCloseEvent(
            closeType = FeedBackPanelCloseEvent.closeType.submit.value,
            reportId = response.feedbackId.toString()
        ).send()
    }
}
