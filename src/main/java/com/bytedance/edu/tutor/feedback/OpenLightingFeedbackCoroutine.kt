/*
 * Builds and shows the rating panel on the bridge's owner activity, passing through the method's
 * scene, source and extra. The pick goes to LabelPickHandler, which continues the flow.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import hippo.api.turing.writing.kotlin.GetWritingConfResponse
import kotlinx.coroutines.CoroutineScope

// Shows the like/dislike panel for a lightning writer conversation.
internal class OpenLightingFeedbackCoroutine(
    private val bridgeContext: BridgeContext,
    private val method: OpenFeedbackPanelMethod,
    private val response: GetWritingConfResponse,
    private val recordId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The panel needs a FragmentActivity; if the owner activity is missing or of another type,
        // the coroutine ends without showing anything or sending any event.
        val activity = bridgeContext.ownerActivity as? FragmentActivity
        if (activity != null) {
            FeedbackRatingDialog.Builder()
                .context(activity)
                .title("\u4f60\u559c\u6b22\u521a\u624d\u7684\u5bf9\u8bdd\u5417?")
                .scene(method.scene)
                .source(method.source)
                .extra(method.extra)
                .onSelect(LabelPickHandler(response, method, activity, recordId))
                .build()
                .show()
        }
    }
}
