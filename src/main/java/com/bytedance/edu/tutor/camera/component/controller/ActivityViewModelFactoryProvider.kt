/*
 * Exposes the hosting activity's default ViewModel factory, read on each access; requireActivity
 * throws if the fragment is detached.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.fragment.app.Fragment

class ActivityViewModelFactoryProvider(private val fragment: Fragment) {
    val activityViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = fragment.requireActivity().defaultViewModelProviderFactory
}
