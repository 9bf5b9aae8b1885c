/*
 * Runs as a coroutine body for a label that is already chosen. It either launches the direct
 * submission on the IO dispatcher or shows the follow-up label panel, wired to CancelHandler and
 * SubmitLabelsHandler. Nothing happens when the bridge's owner activity is not a FragmentActivity.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import hippo.api.turing.writing.kotlin.GetWritingConfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Submits the chosen label directly when it has no follow-up labels, otherwise opens the follow-up label panel.
internal class OpenInsidePanelCoroutine(
    private val bridgeContext: BridgeContext,
    private val response: GetWritingConfResponse,
    private val method: OpenFeedbackPanelMethod,
    private val labelId: Int,
    private val recordId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = bridgeContext.ownerActivity as? FragmentActivity
        if (activity != null) {
            val nextLabelIds = response.writingFbConf?.convLabels?.firstOrNull { it.labelId == labelId }?.nextLabelId
            val nextLabels = response.writingFbConf?.convLabels?.filter { nextLabelIds?.contains(it.labelId) ?: false }
            // A missing config, an unknown label or a label with no follow-ups all give null or
            // empty here and lead to the direct submit, which leaves feedbackSubmitted unchanged.
            if (nextLabels.isNullOrEmpty()) {
                CoroutineScope(Dispatchers.IO).launchSafely(
                    block = LightingSubmitFeedbackCoroutine(labelId, method, recordId)
                )
            } else {
                // Cleared before the panel is shown, so CancelHandler reports a cancel on dismiss
                // unless SubmitLabelsHandler has set the flag first.
                method.feedbackSubmitted = false
                val dialog = FeedbackLabelDialog.Builder()
                    .title("\u4f60\u559c\u6b22\u521a\u624d\u7684\u5bf9\u8bdd\u5417?")
                    .labels(nextLabels.map { CommonLabel(it.labelId, it.labelName) })
                    .multiSelect(true)
                    .selectedLabelId(labelId)
                    .context(activity)
                    .onDismiss(CancelHandler(method))
                    .build()
                dialog.onSubmit = SubmitLabelsHandler(method, recordId)
                dialog.show()
            }
        }
    }
}
