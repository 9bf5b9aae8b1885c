/*
 * Handles an intention-recognition-error click by starting the search again on the fragment and
 * then reporting a click_button event.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.ClickEventReporter
import org.json.JSONObject

class IntentionErrorClickHandler(private val fragment: ChatSolutionContainerFragment) : () -> Unit {
    override fun invoke() {
        onIntentionErrorClick()
    }

    private fun onIntentionErrorClick() {
        fragment.searchAgain()
        val json = JSONObject()
        // The view model fills the JSON with its event parameters under the
        // intention_recognition_error label before the event is sent.
        fragment.questionViewModel().appendEventParams(json, "intention_recognition_error")
        ClickEventReporter.reportEvent("click_button", json)
    }
}
