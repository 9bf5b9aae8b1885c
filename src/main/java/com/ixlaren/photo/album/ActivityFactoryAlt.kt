/*
 * Fragment extension that returns the host activity's default ViewModel factory, so ViewModels can
 * be created at activity scope.
 */
package com.ixlaren.photo.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

val activityViewModelFactoryAlt: Fragment.() -> ViewModelProvider.Factory = {
    val activity = requireActivity()
    activity.defaultViewModelProviderFactory
}
