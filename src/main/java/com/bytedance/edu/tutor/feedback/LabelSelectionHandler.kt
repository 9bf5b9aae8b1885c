/*
 * Reacts to the first dialog's choice. A null choice sends a cancel, a label without follow-ups is
 * submitted at once, and any other label opens a second dialog listing its follow-ups.
 * panelMethod.feedbackPending, shared with the cancel and submit handlers, decides whether a later
 * dismiss counts as a cancel.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.essay_correct.kotlin.GetEssayConfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 标签选择处理
 */

internal class LabelSelectionHandler(
    private val response: GetEssayConfResponse,
    private val panelMethod: OpenFeedbackPanelMethod,
    private val activity: FragmentActivity,
    private val resourceId: String,
    private val subject: Subject,
) : (Int?) -> Unit{

    override fun invoke(selectedLabelId: Int?) {
        onLabelSelected(selectedLabelId)
    }

    private fun onLabelSelected(selectedLabelId: Int?) {
        // Null means the dialog closed without a choice. The cancel event is sent directly,
        // bypassing the feedbackPending check.
        if (selectedLabelId == null) {
            FeedBackPanelCloseEvent(
                type = FeedBackPanelCloseEvent.closeType.cancel.value
            ).send()
            return
        }

        // 根据选择的标签ID获取下一级标签
        val labels = response.essayFbConf?.convLabels?.find { it.labelId == selectedLabelId }
        val nextLabels = labels?.nextLabelId
        // For example, if label 3 lists nextLabelId [5, 6], labels2 holds the conf entries with
        // ids 5 and 6. If label 3 is missing or has no nextLabelId, the contains check yields
        // null, nothing matches and labels2 is empty.
        val labels2 = response.essayFbConf?.convLabels?.filter { nextLabels?.contains(it.labelId) == true }
        // Reset so that dismissing the second dialog without submitting sends a cancel.
        panelMethod.feedbackPending = false

        // 没有下一级标签时直接提交反馈
        if (labels2.isNullOrEmpty()) {
            ViewModelUtil.safeLaunch(CoroutineScope(Dispatchers.IO)) {
                CreateEssayFeedbackCoroutine(selectedLabelId, resourceId, subject)
                    .run { invoke() }
            }
            // Set once the launch call returns, so a later dismiss skips the cancel event. The
            // success toast shows without waiting for the request.
            panelMethod.feedbackPending = true
            ToastManager.showToast(UiUtils.getResString(R.string.tutor_message_bubble_feedback_submit_success))
            return
        }
        val labels1 = labels2.map {
            CommonLabel(
                it.labelId,
                it.labelName
            )
        }
        val feedbackDialog2 = FeedbackDialog2.Builder()
            .setTitle("你觉得本次批改怎么样")
            .setLabels(labels1)
            .setOnDismiss{
                CancelFeedbackPanelAction(panelMethod).invoke()
            }
            .setPreselectedLabelId(selectedLabelId)
            .setContext(activity)
            .setRequireDetail(true)
            .build()
         feedbackDialog2.onSubmit = LabelSubmitHandler(panelMethod, resourceId, subject)
        feedbackDialog2.showReAnswerDialog()
    }
}
