/*
 * Handles a search-again click after a failed search. It restarts the search on the fragment, then
 * reports a click_button event labelled fail_search_again with the view model's event parameters.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.ClickEventReporter
import org.json.JSONObject

class SearchAgainClickHandler(private val fragment: ChatSolutionContainerFragment) : () -> Unit {
    override fun invoke() {
        onSearchAgainClick()
    }

    private fun onSearchAgainClick() {
        fragment.searchAgain()
        val json = JSONObject()
        fragment.questionViewModel().appendEventParams(json, "fail_search_again")
        ClickEventReporter.reportEvent("click_button", json)
    }
}
