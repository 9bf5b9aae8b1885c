/*
 * A View click callback that ignores the clicked view entirely.
 */
package com.jalmeria.historyv2

import android.view.View

internal object NoOpViewClickHandler : (View) -> Unit {
    override fun invoke(it: View) {
        onClick(it)
    }
    private fun onClick(it: View) {
    }
}
