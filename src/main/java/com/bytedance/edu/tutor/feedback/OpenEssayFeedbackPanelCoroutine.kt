/*
 * Builds and shows the first feedback dialog with panelMethod's like, dislike and neutral texts.
 * LabelSelectionHandler is its dismiss callback, so the chosen label, or null, drives the next
 * step.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.essay_correct.kotlin.GetEssayConfResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 创建并显示反馈对话框
 */
internal class OpenEssayFeedbackPanelCoroutine(
    private val bridgeContext: BridgeContext,
    private val panelMethod: OpenFeedbackPanelMethod,
    private val response: GetEssayConfResponse,
    private val resourceId: String,
    private val subject: Subject
) {
    suspend fun CoroutineScope.invoke() {
        // If the bridge's owner activity is not a FragmentActivity, this returns with no dialog
        // and no close event.
        val activity = bridgeContext.ownerActivity as? FragmentActivity ?: return
        val feedbackDialog = FeedbackDialog.Builder()
            .setContext(activity)
            .setTitle("你觉得本次批改怎么样")
            .setGreatText(panelMethod.likeLabel)
            .setBadText(panelMethod.dislikeLabel)
            .setAverageText(panelMethod.neutralLabel)
            .setOnDismissCallback(LabelSelectionHandler(response, panelMethod, activity, resourceId, subject))
            .build()
        feedbackDialog.show()
    }
}
