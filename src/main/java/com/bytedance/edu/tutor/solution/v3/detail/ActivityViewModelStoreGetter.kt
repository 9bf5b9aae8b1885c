/*
 * Returns the host activity's ViewModelStore on each call, so ViewModels are shared at activity
 * scope; the fragment must be attached when it is invoked.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activityViewModelStore()
    }

    private fun activityViewModelStore(): ViewModelStore = fragment.requireActivity().viewModelStore
}
