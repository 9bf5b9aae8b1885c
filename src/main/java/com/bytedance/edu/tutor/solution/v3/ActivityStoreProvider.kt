/*
 * Returns the host activity's ViewModelStore; requireActivity throws if the fragment is detached.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreProvider(val fragment: Fragment) {
    fun getActivityStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
