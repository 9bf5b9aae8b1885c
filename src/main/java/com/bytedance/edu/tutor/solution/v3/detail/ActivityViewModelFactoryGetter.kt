/*
 * Each call returns the host activity's default ViewModel factory, so ViewModels are built at
 * activity scope; requireActivity throws if the fragment is not attached.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activityViewModelFactory()
    }

    private fun activityViewModelFactory(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
