/*
 * Handles a try-again click by marking the view model as retrying, requesting detection again, and
 * reporting a click_button event labelled fail_try_again.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.ClickEventReporter
import org.json.JSONObject

class TryAgainClickHandler(private val fragment: ChatSolutionContainerFragment) : () -> Unit {
    override fun invoke() {
        onTryAgainClick()
    }

    private fun onTryAgainClick() {
        // The flag is set first, so it is already true when the detection request runs. That
        // request only happens when the view model is a ChatSolutionViewModel; any other view
        // model gets just the flag and the report.
        fragment.questionViewModel().isRetry = true
        ((fragment.questionViewModel() as? ChatSolutionViewModel) ?: null)?.getOrCreateDetectionQuestion(true)
        val json = JSONObject()
        fragment.questionViewModel().reportSearchParams(json, "fail_try_again")
        ClickEventReporter.reportEvent("click_button", json)
    }
}
