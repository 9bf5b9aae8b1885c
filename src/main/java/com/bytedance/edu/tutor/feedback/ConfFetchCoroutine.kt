package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ConfFetchCoroutine(
    private val fetchedFlag: Ref.BooleanRef,
    private val method: OpenFeedbackPanelMethod
) : suspend (CoroutineScope) -> FeedbackConf? {

    override suspend fun invoke(scope: CoroutineScope): FeedbackConf? {
        // Marked before the request, so it is set even when the fetch fails
        fetchedFlag.element = true
        // Always requests the Wiki config; a failed request gives null, so callers must handle a
        // missing conf.
        return runCatching { method.getFeedConfig(FeedbackType.Wiki) }.getOrNull()
    }
}
