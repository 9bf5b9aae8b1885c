/*
 * Pushes each title emitted into the flow onto the fragment's action bar; titles that arrive while
 * the action bar is null are dropped.
 */
package com.bytedance.edu.tutor.solution.search.single

import kotlinx.coroutines.flow.FlowCollector

class SolutionTitleCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        applyTitle(value)
    }

    private fun applyTitle(title: String) {
        fragment.actionBar?.updateTitle(title)
    }
}
