/*
 * Routes share-module messages to Logger2 under one fixed tag, and shows debug toasts only after
 * setToastEnabled(true).
 */
package com.edu.tutor.middleware.share.util

import android.widget.Toast
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal object TutorShareLog {

    // Gates the debug toasts shown by showShareLogToast
    private var enabled = false

    fun setToastEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(log: String) {
        Logger2.info("TutorShareLog", log)
    }

    fun showShareLogToast(content: String) {
        if (enabled) {
            // Launching on MainScope puts the Toast on the main thread, so callers may invoke this
            // from any thread.
            MainScope().launch {
                Toast.makeText(AppContext.getContext(), content, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
