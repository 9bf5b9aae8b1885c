/*
 * Adapts the panel's submit callback, which receives the chosen label ids and optional text, into
 * a coroutine launch. Each call runs ExplanationFeedbackCoroutine on the main dispatcher with
 * those ids and text. The type, config and resource identifiers passed in come from construction.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class FeedbackIdsCallback(
    private val method: OpenFeedbackPanelMethod,
    private val feedbackType: FeedbackType,
    private val feedbackConf: FeedbackConf,
    private val resourceId: String,
    private val searchId: String,
    private val resourceType: Number
) : Function2<List<Int>, String?, Unit> {
    override fun invoke(ids: List<Int>, text: String?) {
        submitFeedbackIds(ids, text)
    }

    fun submitFeedbackIds(ids: List<Int>, text: String?) {
        // Each call builds its own scope, so nothing here cancels a running submission.
        CoroutineScope(Dispatchers.Main).safeLaunch {
            ExplanationFeedbackCoroutine(method, ids, text, feedbackType, feedbackConf, resourceId, searchId, resourceType)(this)
        }
    }
}
