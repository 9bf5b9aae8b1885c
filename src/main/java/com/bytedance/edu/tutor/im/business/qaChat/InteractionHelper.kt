/*
 * Holds the suspend callbacks a page registers for the question chat's entrances and forwards
 * entrance state to them. Each setter replaces the previous callback, and calls made while no
 * callback is set are dropped. The exception is isEntranceEnabled, which is stored and later
 * copied into show and click infos. Every callback is launched with launchSafely on the view
 * model's scope, so the calling method returns without waiting for it.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.solution.widget.SolutionWidgetParams
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import org.json.JSONObject

/**
 * The entrances under a question's chat: it keeps whether the correction entrance may be used,
 * tells the page's observers when that or the solution's data changes, and reports the
 * entrance's show and click events.
 */
class InteractionHelper(private val viewModel: QAChatInsetViewModel) {

    private var steadyObserver: (suspend (EntranceInfo) -> Unit)? = null
    private var exposeListener: (suspend (EntranceInfo) -> Unit)? = null
    private var clickListener: (suspend (EntranceInfo) -> Unit)? = null
    private var solutionDataProvider: (suspend (SolutionWidgetParams) -> Unit)? = null

    val isSteadyObserving: Boolean
        get() = steadyObserver != null

    /**
     * This is stored even when no steady observer is set, so later event reports carry the latest
     * value.
     */
    var isEntranceEnabled: Boolean = false
        private set

    fun setSteadyObserver(observer: suspend (EntranceInfo) -> Unit) {
        steadyObserver = observer
    }

    fun setEntranceExposeListener(listener: suspend (EntranceInfo) -> Unit) {
        exposeListener = listener
    }

    fun setEntranceClickListener(listener: suspend (EntranceInfo) -> Unit) {
        clickListener = listener
    }

    fun setSolutionDataProvider(provider: suspend (SolutionWidgetParams) -> Unit) {
        solutionDataProvider = provider
    }

    fun setCorrectEntranceEnabled(enabled: Boolean) {
        isEntranceEnabled = enabled
        // With no observer, only the flag changes. Otherwise the observer gets a SteadyEntry info
        // with an empty subtitle.
        val observer = steadyObserver ?: return
        viewModel.viewModelScope.launchSafely {
            observer(EntranceInfo(EntranceStrategy.SteadyEntry, enabled = enabled))
        }
    }

    fun updateSolutionParams(params: SolutionWidgetParams) {
        val provider = solutionDataProvider ?: return
        viewModel.viewModelScope.launchSafely { provider(params) }
    }

    /** Reports the entrance's item_show or click_button event, and tells the matching listener. */
    fun reportEntranceEvent(event: String, subTitle: String, strategy: EntranceStrategy?) {
        TutorTracker.report(
            event = event, params = JSONObject().apply {
                // The conversation callback writes its params first, so the keys put after it
                // replace any of the same name.
                viewModel.getConversationCallback()?.setParams(this)
                put("item_type", "qa_entrance")
                put("sub_title", subTitle)
                put("entrance_strategy", strategy?.value)
                put("page_name", viewModel.pageName)
            }, context = AppContextHolder.getContext()
        )
        // Any event other than "click_button", including "item_show" or any other string, goes to
        // the expose listener.
        val listener = if (event == "click_button") clickListener else exposeListener
        listener ?: return
        val info = EntranceInfo(strategy, subTitle, isEntranceEnabled)
        viewModel.viewModelScope.launchSafely { listener(info) }
    }
}
