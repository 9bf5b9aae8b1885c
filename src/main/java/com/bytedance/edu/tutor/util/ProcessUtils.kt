/*
 * Tells whether the calling process is the app's main process by comparing its name with the
 * package name.
 */
package com.bytedance.edu.tutor.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.AppContext

fun Context.isMainProcess(): Boolean {
    val pkg = packageName
    val processName = AppContext.getProcessName(this)
    // Without a process name, the check instead searches the running app processes for the current
    // pid under the package name.
    if (processName.isNullOrEmpty()) {
        val pid = Process.myPid()
        val am = ContextCompat.getSystemService(this, ActivityManager::class.java)
        return am != null && am.runningAppProcesses.any { it.pid == pid && it.processName == pkg }
    }
    return pkg == processName
}
