/*
 * Starts code-coverage collection and periodic upload for the app. start() returns early once the
 * volatile flag is set. It then registers an activity listener and gets a CodeCoverageMonitor
 * built from the app context and AppLog.j(). Any exception from getting the monitor or starting
 * the upload is logged, not rethrown.
 */
package com.bytedance.edu.tutor.coverage

import android.app.Activity
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.test.codecoverage.CodeCoverageMonitor

object CodeCoverageManager {
    @Volatile
    private var started: Boolean = false
    private fun registerListener() {
        AppContextHolder.ActivityListenerRegistry.addListener(listener)
    }
    fun start() {
        if (started) return
       // The flag is set before any work, so the listener's later calls to start() return at the
       // check above.
       started = true
        registerListener()
        try {
            val lifecycleCallback = CodeCoverageMonitor.getInstance(
                AppContext.getContext(),
                AppLog.j()
            )
            lifecycleCallback.startPeriodicUpload()
        } catch (e: Exception) {
            Logger2.error("JacocoUtil","exception:${e.message}")
        }
    }
    private val listener = object : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, state: Boolean) {
        }
        override fun onBackground() {
            start()
        }
    }
}
