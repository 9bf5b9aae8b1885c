/*
 * Fetches the feedback config for one feedback type as a suspend function. A null result throws
 * NullPointerException, and fetch errors propagate to the caller.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlinx.coroutines.CoroutineScope

internal class ConfigFetchCoroutine(private val method: OpenFeedbackPanelMethod, private val feedbackType: FeedbackType) : suspend (CoroutineScope) -> FeedbackConf {

    override suspend fun invoke(scope: CoroutineScope): FeedbackConf = method.getFeedConfig(feedbackType)!!
}
