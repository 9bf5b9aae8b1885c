/*
 * Hands the host activity's default view-model factory to callers as a lambda, so view models are
 * built by the activity's factory.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class WrongQuestionResultFragmentV2ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return this.getActivityViewModelFactory()
    }

    private fun getActivityViewModelFactory(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke this only after attachment.
        return this.fragment.requireActivity().defaultViewModelProviderFactory
    }
}
