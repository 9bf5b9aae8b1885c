package com.bytedance.edu.tab.lesson.aihome

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Shared by the lesson home's sub pages: whether the customize-course button shows, and the tab a
 * sub page asks the home to switch to.
 */
class BrisaBexHomeContainerViewModel : ViewModel() {
    data class State(
        val customizeVisible: Boolean = true,
        val requestedSubPage: String? = null
    )

    private val mutableStateFlow = MutableStateFlow(State())
    val stateFlow: StateFlow<State> = mutableStateFlow

    fun onCustomizeCourseClick(subPageName: String) {
        mutableStateFlow.value = mutableStateFlow.value.copy(requestedSubPage = subPageName)
    }
}
