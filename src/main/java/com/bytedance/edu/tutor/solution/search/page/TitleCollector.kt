/*
 * Applies each title string a flow emits to the action bar, and does nothing when no action bar
 * view is found.
 */
package com.bytedance.edu.tutor.solution.search.page

import androidx.constraintlayout.widget.R
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import kotlinx.coroutines.flow.FlowCollector

internal class TitleCollector(private val activity: PageSearchActivity) : FlowCollector<String>
{
    override suspend fun emit(value: String)
    {
        activity.findViewById<SolutionActionBar>(R.id.action_bar)?.updateTitle(value)
    }
}
