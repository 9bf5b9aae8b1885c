/*
 * Builds and shows the explanation feedback dialog from bridge parameters, but only when the
 * bridge's owner activity is a FragmentActivity. Extras are converted to strings, and evaluate
 * labels become CommonLabel pairs of id and description. Closing uses SubmitCloseAction, and
 * submitting goes through FeedbackIdsCallback, which carries the type, config and resource ids
 * into the request.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlinx.coroutines.CoroutineScope

internal class OpenExplanationPanelCoroutine(
    private val bridgeContext: BridgeContext,
    private val title: String,
    private val placeholder: String,
    private val extras: Map<String, Any>?,
    private val labels: List<EvaluateLabel>?,
    private val orientation: String,
    private val method: OpenFeedbackPanelMethod,
    private val feedbackType: FeedbackType,
    private val feedbackConf: FeedbackConf,
    private val resourceId: String,
    private val searchId: String,
    private val resourceType: Number
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a FragmentActivity owner the coroutine returns quietly and no dialog appears.
        val context = (bridgeContext.ownerActivity as? FragmentActivity) ?: return
        FeedbackDialog2.Builder()
            .setTitle(title)
            .setPlaceholder(placeholder)
            .setExtras(extras?.mapValues { it.value.toString() }?.toMap())
            .setLabels(labels?.map { CommonLabel(it.evaluateLabelId, it.evaluateLabelDesc) })
            .setOnClose(SubmitCloseAction)
            .setContext(context)
            .build().apply {

                onSubmit = FeedbackIdsCallback(method, feedbackType, feedbackConf, resourceId, searchId, resourceType)

                // Only the exact string "landscape" selects landscape; any other value, including
                // different letter case, shows portrait.
                if (orientation == "landscape") {
                    showLandscapeDialog()
                } else {
                    showPortraitDialog()
                }
            }
    }
}
