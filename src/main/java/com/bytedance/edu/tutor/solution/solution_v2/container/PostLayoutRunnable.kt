/*
 * Runnable that hides the fragment's loading view whenever it runs.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import android.view.View

class PostLayoutRunnable(
    private val view: View,
    private val fragment: QAChatInsetV2Fragment
) : Runnable {
    override fun run() {
        fragment.hideLoadingView()
    }
}
