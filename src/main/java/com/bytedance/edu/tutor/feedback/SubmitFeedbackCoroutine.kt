package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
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
        // A conf already in confRef is reused; otherwise it is fetched on Main, and a failed fetch
        // throws before anything is submitted.
        val conf = confRef.element ?: withContext(Dispatchers.Main) { ConfigFetchCoroutine(method, feedbackType)(this) }
        // An id of 0 counts as no id, so the close event carries an empty string rather than "0".
        val feedbackId = method.submit(
            labels = ids,
            text = text,
            type = feedbackType,
            feedbackConf = conf,
            resourceId = paramModel.resourceId.orEmpty(),
            searchId = paramModel.searchId,
            resourceType = paramModel.resourceType
        ).takeIf { it != 0L }?.toString().orEmpty()
        FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.submit.value, feedbackId).send()
    }
}
