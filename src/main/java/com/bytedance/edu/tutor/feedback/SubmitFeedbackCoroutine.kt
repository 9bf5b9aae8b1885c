/*
 * Sends feedback to the backend, then closes the panel by broadcasting a submit close event that
 * carries the new feedback id. SubmitFeedbackCoroutine uses the config shared through confRef and
 * fetches one if it is absent. It then submits the labels, text and resource ids through the panel
 * method. LightingSubmitFeedbackCoroutine sends a single label for a writing record through
 * ArtApiService.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubmitFeedbackCoroutine(
    private val confRef: Ref.ObjectRef<FeedbackConf?>,
    private val method: OpenFeedbackPanelMethod,
    private val ids: List<Int>,
    private val text: String?,
    private val feedbackType: FeedbackType,
    private val paramModel: AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelParamModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A cached config is used if present; otherwise one is fetched on the main dispatcher, and
        // a null result there throws before anything is submitted.
        val conf = confRef.element ?: withContext(Dispatchers.Main) { ConfigFetchCoroutine(method, feedbackType)(this) }
        // A returned id of 0 becomes an empty string, so the close event carries no id; any other
        // id, for example 42, is sent as "42".
        val feedbackId = method.submit(
            evaluateLabelIds = ids,
            feedbackContent = text.orEmpty(),
            type = feedbackType,
            feedConfig = conf,
            queryId = paramModel.resourceId.orEmpty(),
            searchId = paramModel.searchId,
            resourceType = paramModel.resourceType
        ).takeIf { it != 0L }?.toString().orEmpty()
        FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.submit.value, feedbackId).send()
    }
}

// Submits a single label and closes the panel with the created feedback id.
internal class LightingSubmitFeedbackCoroutine(
    private val labelId: Int,
    private val method: OpenFeedbackPanelMethod,
    private val recordId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val type = ArtFBResourceType.WritingRecord
        // The Int label id is widened to Long, matching the request's label list.
        val labelIds = listOf(labelId.toLong())
        val subject = Subject.findByValue(method.subjectId)
        val request = CreateWritingFeedbackRequest(recordId, type, labelIds, null, "", subject)
        val response = ArtApiService.createWritingFeedbackSync(request)
        FeedBackPanelCloseEvent(
            FeedBackPanelCloseEvent.closeType.submit.value,
            response.feedbackId.toString()
        ).send()
    }
}
