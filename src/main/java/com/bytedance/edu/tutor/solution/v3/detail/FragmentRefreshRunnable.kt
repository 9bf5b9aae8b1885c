package com.bytedance.edu.tutor.solution.v3.detail

import android.view.View

/**
 * Wraps hideLoadingIfVisible so it can be queued wherever a Runnable is accepted.
 */
class FragmentRefreshRunnable(private val view: View, private val fragment: QAChatInsetV3Fragment) : Runnable {
    override fun run() {
        fragment.hideLoadingIfVisible()
    }
}
