/*
 * Retry handler for a failed search: it marks the view model as retrying, requests the detection
 * question again with true, and reports a click_button event tagged fail_try_again.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.ClickEventReporter
import org.json.JSONObject

internal class FailTryAgainAction(private val activity: PageSearchActivity)  : () -> Unit
{
    override fun invoke()
    {
        triggerRetry()
    }

    private fun triggerRetry()
    {
        activity.viewModel.isRetrying = true
        activity.viewModel.getOrCreateDetectionQuestion(true)
        val eventParams = JSONObject()
        activity.viewModel.appendEventParams(eventParams, "fail_try_again")

        ClickEventReporter.report("click_button", eventParams)
    }
}
