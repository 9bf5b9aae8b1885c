/*
 * Collects title strings from a flow and writes each one to the activity's SolutionActionBar; if
 * no action_bar view is found, the title is dropped.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import kotlinx.coroutines.flow.FlowCollector

/**
 * ActionBar Title 变化
 */
class ActionBarTitleCollector(
        private val activity: PageCorrectingActivity
): FlowCollector<String> {
    override suspend fun emit(title: String) {
        activity.findViewById<SolutionActionBar>(R.id.action_bar)?.setActionBarTitle(title)
    }
}
