/*
 * Builds and shows the three-option feedback dialog for a bridge call, returning silently unless
 * the bridge context's owner activity is a FragmentActivity. For English, the button texts come
 * from the owner's like, neutral and dislike labels. For other subjects they come from the
 * configured conversation labels. The dialog's dismiss result goes to FeedbackLabelPickerCallback
 * with the same response and content.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.GetWritingConfResponse

internal class OpenFeedbackPanelCoroutine(
    private val ctx: BridgeContext,
    private val owner: OpenFeedbackPanelMethod,
    private val response: GetWritingConfResponse,
    private val content: String,
) {
    fun runInScope() {
        val act = ctx.ownerActivity as? FragmentActivity ?: return
        val subject = Subject.fromValue(owner.subjectId)

        val subjLabels = response.writingFbConf?.convLabels

        // startConvLabelIds is read by position: index 0 names the bad option, 1 the average one
        // and 2 the great one. A missing index or an id with no matching label falls back to the
        // fixed text.
        val initLabels = response.writingFbConf?.startConvLabelIds

        // Outside English the button texts come from the conversation labels named in startConvLabelIds
        val setGreatText = if (subject == Subject.English)
            owner.likeLabel
        else
            subjLabels?.firstOrNull { it.labelId == initLabels?.getOrNull(2) }?.labelName ?: "喜欢"

        val setAverageText = if (subject == Subject.English)
            owner.neutralLabel
        else
            subjLabels?.firstOrNull { it.labelId == initLabels?.getOrNull(1) }?.labelName ?: "一般"

        val setBadText = if (subject == Subject.English)
            owner.dislikeLabel
        else
            subjLabels?.firstOrNull { it.labelId == initLabels?.getOrNull(0) }?.labelName ?: "不喜欢"

        FeedbackDialog.Builder()
            .setContext(act)
            .setTitle("你觉得本次辅导怎么样")
            .setGreatText(setGreatText)
            .setBadText(setBadText)
            .setAverageText(setAverageText)
            .setOnDismissCallback(FeedbackLabelPickerCallback(subject, response, owner, act, content))
            .build()
            .show()
    }
}
