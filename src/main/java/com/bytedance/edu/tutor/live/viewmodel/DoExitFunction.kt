package com.bytedance.edu.tutor.live.viewmodel

internal class DoExitFunction(private val viewModel: LiveTutorViewModel) {
    /**
     * Each call forwards straight to closePageForce, the exit the view model hands its agents; this class keeps no state.
     */
    fun invokeDoExit() {
        viewModel.closePageForce()
    }
}
