/*
 * Gives a fragment its host activity's default ViewModel factory; requireActivity throws when the
 * fragment is detached.
 */
package com.ixlaren.photo.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

val activityViewModelFactory: Fragment.() -> ViewModelProvider.Factory = {
    val activity = requireActivity()
    activity.defaultViewModelProviderFactory
}
