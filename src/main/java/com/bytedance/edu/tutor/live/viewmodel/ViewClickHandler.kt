/*
 * Handles a click by calling the view model's restart2Learn, ignoring the clicked view.
 */
package com.bytedance.edu.tutor.live.viewmodel

import android.view.View

internal class ViewClickHandler(private val viewModel: LiveTutorViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.restart2Learn()
    }
}
