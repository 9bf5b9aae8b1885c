/*
 * Returns the hosting activity's ViewModelStore, not a fragment-level store; requireActivity
 * throws when the fragment is detached.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.fragment.app.Fragment

class FragmentViewModelStoreProvider(private val fragment: Fragment) {
    val fragmentViewModelStore: androidx.lifecycle.ViewModelStore
        get() = fragment.requireActivity().viewModelStore
}
