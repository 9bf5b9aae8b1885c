/*
 * When run, switches the activity's view model out of item delete mode.
 */
package com.jalmeria.historyv2

import android.view.View

class HeaderHideRunnable(
    private val view: View,
    private val activity: StudyHistoryActivityV2
) : Runnable {
    override fun run() {
        activity.viewModel.changeItemsDeleteMode(false)
    }
}
