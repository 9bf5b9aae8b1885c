/*
 * Search-again handler for a failed search: it starts a retake through the activity, then reports
 * a click_button event tagged fail_search_again.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.ClickEventReporter
import org.json.JSONObject

internal class SearchAgainAction(private val activity: PageSearchActivity) : () -> Unit
{
    override fun invoke()
    {
        triggerSearchAgain()
    }

    private fun triggerSearchAgain()
    {
        activity.onRetakeClicked()

        val eventParams = JSONObject()
        activity.viewModel.appendEventParams(eventParams, "fail_search_again")

        ClickEventReporter.report("click_button", eventParams)
    }
}
