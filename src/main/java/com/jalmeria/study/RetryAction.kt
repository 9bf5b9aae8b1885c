/*
 * A retry callback that resets the fragment's view model data each time it runs.
 */
package com.jalmeria.study

internal class RetryAction(private val fragment: StudyFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.iResetData()
    }
}
