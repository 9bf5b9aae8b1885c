package com.bytedance.edu.tutor.live.viewmodel

internal class DoExitFunction(private val viewModel: LiveTutorViewModel) {
    /**
     * Each call forwards straight to doExit; this class keeps no state.
     */
    fun invokeDoExit() {
        viewModel.doExit()
    }
}
