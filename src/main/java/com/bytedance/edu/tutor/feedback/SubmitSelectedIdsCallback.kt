/*
 * Second-stage submit handler: it launches SubmitRecordFeedbackCoroutine on an IO coroutine with
 * the chosen ids and detail, then marks the owner's feedback as pending.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class SubmitSelectedIdsCallback(
    private val owner: OpenFeedbackPanelMethod,
    private val content: String,
) : (List<Int>, String) -> Unit {
    override fun invoke(ids: List<Int>, detail: String) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            SubmitRecordFeedbackCoroutine(ids, owner, content, detail).runInScope()
        }
        owner.feedbackPending = true
    }
}
