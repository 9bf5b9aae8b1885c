/*
 * Returns the hosting activity's default ViewModel factory, read on each access, not one belonging
 * to the fragment; throws when detached.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.fragment.app.Fragment

class FragmentViewModelFactoryProvider(private val fragment: Fragment) {
    val fragmentViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = fragment.requireActivity().defaultViewModelProviderFactory
}
