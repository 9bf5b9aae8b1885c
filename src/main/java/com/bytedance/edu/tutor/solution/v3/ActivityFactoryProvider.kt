/*
 * Gives the host activity's default ViewModel factory; requireActivity throws
 * IllegalStateException when the fragment has no activity.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityFactoryProvider(val fragment: Fragment) {
    fun getActivityFactory(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
