/*
 * Lazily yields the host activity's default ViewModel factory for a fragment.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
        () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws while the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
