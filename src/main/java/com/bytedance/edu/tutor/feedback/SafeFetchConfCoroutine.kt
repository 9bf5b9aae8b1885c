/*
 * Fetches the Wiki feedback config, turning any failure into null instead of throwing, so callers
 * can go on without a config.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlinx.coroutines.CoroutineScope

internal class SafeFetchConfCoroutine(private val method: OpenFeedbackPanelMethod) : suspend (CoroutineScope) -> FeedbackConf? {
    override suspend fun invoke(scope: CoroutineScope): FeedbackConf? = runCatching { method.getFeedConfig(FeedbackType.Wiki) }.getOrNull()
}
