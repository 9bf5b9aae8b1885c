/*
 * Handles the second dialog's submit. It launches the multi-label request on the IO dispatcher and
 * marks feedback pending, so that dialog's dismiss no longer sends a cancel.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.edu.k12.hippo.model.kotlin.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 提交反馈处理
 */
internal class LabelSubmitHandler(
    private val panelMethod: OpenFeedbackPanelMethod,
    private val resourceId: String,
    private val subject: Subject
) :  (List<Int>, String) -> Unit {

    override fun invoke(ids: List<Int>, reason: String) {
        onLabelsConfirmed(ids, reason)
    }
    private fun onLabelsConfirmed(ids: List<Int>, reason: String ) {
        ViewModelUtil.safeLaunch(CoroutineScope(Dispatchers.IO)) {
            SubmitLabelFeedbackCoroutine(ids, resourceId, reason, subject)
                .run { invoke() }
        }
        // Set right after launching, not after the request completes.
        panelMethod.feedbackPending = true

    }
}
