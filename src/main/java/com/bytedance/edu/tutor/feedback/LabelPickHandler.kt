/*
 * Turns a pick from the rating panel into one of two outcomes, using the label tree in the fetched
 * writing config. It either starts a background submission or opens a second, multi-select label
 * panel. A null pick sends a cancel close event, and a direct submit marks the method as submitted
 * and shows a toast.
 */
package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.writing.kotlin.GetWritingConfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Handles the label picked in the rating panel: submits it directly when it has no follow-up labels,
// otherwise opens the follow-up label panel.
internal class LabelPickHandler(
    private val response: GetWritingConfResponse,
    private val method: OpenFeedbackPanelMethod,
    private val activity: FragmentActivity,
    private val recordId: String
) : (Int?) -> Unit {

    override fun invoke(labelId: Int?) {
        // A null id means nothing was picked, so the close is reported as a cancel and nothing is
        // submitted.
        if (labelId == null) {
            FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.cancel.value).send()
            return
        }
        // Follow-ups are matched by id: if label 3 lists next ids [7, 8], the filter keeps config
        // labels 7 and 8 in config order, and ids absent from the config are dropped.
        val nextLabelIds = response.writingFbConf?.convLabels?.firstOrNull { it.labelId == labelId }?.nextLabelId
        val nextLabels = response.writingFbConf?.convLabels?.filter { nextLabelIds?.contains(it.labelId) ?: false }
        if (nextLabels.isNullOrEmpty()) {
            ViewModelUtil.launchSafely(
                CoroutineScope(Dispatchers.IO),
                block = LightingSubmitFeedbackCoroutine(labelId, method, recordId)
            )
            method.feedbackSubmitted = true
            ToastManager.showToast(UiUtils.getString(2131886362))
            return
        }
        val dialog = FeedbackLabelDialog.Builder()
            .title("\u4f60\u559c\u6b22\u521a\u624d\u7684\u5bf9\u8bdd\u5417?")
            .labels(nextLabels.map { CommonLabel(it.labelId, it.labelName) })
            .multiSelect(true)
            .selectedLabelId(labelId)
            .context(activity)
            .onDismiss(LightingCancelHandler(method))
            .build()
        dialog.onSubmit = LightingSubmitLabelsHandler(method, recordId)
        dialog.show()
    }
}
