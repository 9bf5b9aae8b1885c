/*
 * Reaches the activity-scoped ViewModelStore through the fragment; calling it before attach or
 * after detach throws IllegalStateException.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// 取宿主Activity的ViewModelStore
private class ActivityStoreSupplier(val fragment: Fragment) {
    fun getActivityViewModelStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
