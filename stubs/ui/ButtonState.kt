// Stand-in for the maker's button-state helpers (package ui): the enabled and disabled looks of a custom button, through the view tree's enabled state.
package ui

import android.view.View
import android.view.ViewGroup

fun View.applyEnabled() = applyEnabledState(true)

fun View.applyDisabled() = applyEnabledState(false)

private fun View.applyEnabledState(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            getChildAt(index).applyEnabledState(enabled)
        }
    }
    refreshDrawableState()
}
