/*
 * Lazily yields the host activity's ViewModelStore, so a fragment shares view models with its
 * activity.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
