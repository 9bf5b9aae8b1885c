/*
 * Turns a panel submission into a feedback request. It maps the bridge parameter's numeric
 * feedback type to a FeedbackType, then launches SubmitFeedbackCoroutine on the main dispatcher.
 * The shared confRef lets the submission reuse a config fetched earlier, and the coroutine fetches
 * one itself while it is still null.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class FeedbackTypeCallback(
    private val paramModel: AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelParamModel,
    private val confRef: Ref.ObjectRef<FeedbackConf?>,
    private val method: OpenFeedbackPanelMethod
):(List<Int>, String?) -> Unit{
    override fun invoke(list: List<Int>, text: String?) {
        launchSubmission(list, text)
    }

    fun launchSubmission(list: List<Int>, text: String?) {
        // For example, 3 gives Wiki and 5 gives Solution_PPT, while any other value falls back to
        // OralCorrectionDetail.
        val feedbackType = when(paramModel.feedbackType){
            3 -> FeedbackType.Wiki
            5 -> FeedbackType.Solution_PPT
            else -> FeedbackType.OralCorrectionDetail
        }

        CoroutineScope(Dispatchers.Main).safeLaunch {
            SubmitFeedbackCoroutine(
                confRef,
                method,
                list,
                text,
                feedbackType,
                paramModel
            )(this)
        }
    }

}
