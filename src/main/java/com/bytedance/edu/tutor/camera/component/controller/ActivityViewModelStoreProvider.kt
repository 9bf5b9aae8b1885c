/*
 * Exposes the hosting activity's ViewModelStore, so ViewModels kept there are shared at activity
 * scope; throws if detached.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.fragment.app.Fragment

class ActivityViewModelStoreProvider(private val fragment: Fragment) {
    val activityViewModelStore: androidx.lifecycle.ViewModelStore
        get() = fragment.requireActivity().viewModelStore
}
