/*
 * Receives the follow-up panel's selected label ids and optional text and starts
 * SubmitSelectedLabelsCoroutine on a new IO scope. It then marks the method submitted so
 * CancelHandler stays silent on dismiss.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class SubmitLabelsHandler(
    private val method: OpenFeedbackPanelMethod,
    private val recordId: String
) : (List<Int>, String?) -> Unit {

    override fun invoke(ids: List<Int>, content: String?) {
        CoroutineScope(Dispatchers.IO).launchSafely(
            block = SubmitSelectedLabelsCoroutine(ids, method, recordId, content)
        )
        method.feedbackSubmitted = true
    }
}
