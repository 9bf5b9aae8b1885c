/*
 * Handles the first-stage label choice from the feedback dialog. A null choice sends a cancel
 * close event. Otherwise the chosen label's nextLabelId list selects follow-up labels from the
 * same subject-dependent label set. With no follow-ups, the single label is submitted on an IO
 * coroutine and feedbackPending is set on the owner. With follow-ups, a second dialog asks for
 * detail and passes the selected ids to WritingFeedbackIdsSubmitter.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.writing.kotlin.GetWritingConfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class FeedbackLabelPickerCallback(
    private val subject: Subject,
    private val response: GetWritingConfResponse,
    private val owner: OpenFeedbackPanelMethod,
    private val activity: FragmentActivity,
    private val content: String,
) : (Int?) -> Unit {
    override fun invoke(labelId: Int?) {
        val act = activity
        // English uses articleLabels and every other subject uses convLabels; either is null when
        // writingFbConf is absent.
        val subjLabels = if (subject == Subject.English)
            response.writingFbConf?.articleLabels
        else
            response.writingFbConf?.convLabels

        if (labelId == null) {
            FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.cancel.value).send()
            return
        }

        val selectedNextIds: List<Int>? = subjLabels?.find { it.labelId == labelId }?.nextLabelId
        // The result keeps the order of subjLabels, not of nextLabelId; for example, nextLabelId
        // [7, 3] yields label 3 before 7 if 3 comes first in the list, and ids with no matching
        // label are dropped.
        val nextLabels = subjLabels?.filter { selectedNextIds?.contains(it.labelId) == true }

        // No follow-up labels for the chosen one: submit it right away
        if (nextLabels.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).safeLaunch {
                SubmitConversationFeedbackCoroutine(labelId, owner, content).runInScope()
            }
            // This is set as soon as the request is launched, not when it completes, and the toast
            // likewise does not wait for the response.
            owner.feedbackPending = true
            ToastManager.show(UiUtils.getResString(R.string.ss_submit_success))
            return
        }

        FeedbackDialog2.Builder()
            .setTitle("你的反馈会让我们变得更好")
            .setLabels(nextLabels.map { CommonLabel(it.labelId, it.labelName) })
            .setPreselectedLabelId(labelId)
            .setRequireDetail(true)
            .setOnClose(CancelWritingFeedbackCloseAction(owner))
            .setContext(act)
            .build()
            .apply {
                onSubmit = WritingFeedbackIdsSubmitter(owner, content)
                showReAnswerDialog()
            }
    }
}
