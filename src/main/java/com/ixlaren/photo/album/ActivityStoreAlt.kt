/*
 * Gives a fragment its host activity's ViewModelStore, so ViewModels are shared at activity scope.
 */
package com.ixlaren.photo.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

val activityViewModelStoreAlt: Fragment.() -> ViewModelStore = {
    val activity = requireActivity()
    activity.viewModelStore
}
