/*
 * Registers and unregisters lifecycle callbacks scoped to one Activity where the platform allows
 * it; both functions branch on the same version check, so each removal targets the place the
 * callbacks were registered.
 */
package com.bytedance.edu.tutor.app

import android.app.Activity
import android.app.Application
import android.os.Build

/**
 * 注册 ActivityLifecycleCallbacks
 */
fun Activity.registerLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
    // From API 29 an Activity can hold callbacks for itself alone; older versions register on the
    // Application, which reports every Activity's events to them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.registerActivityLifecycleCallbacks(callbacks)
    } else {
        this.application.registerActivityLifecycleCallbacks(callbacks)
    }
}

/**
 * 注销 ActivityLifecycleCallbacks
 */
fun Activity.unregisterLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.unregisterActivityLifecycleCallbacks(callbacks)
    } else {
        this.application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
