/*
 * Startup task that, when ApplogServiceImpl holds a cached header callback, passes AppLog.a a
 * lambda that forwards each param to that callback; with no cached callback it only marks the
 * task's begin and end.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.common.applog.ApplogServiceImpl

class SettingsABFixInitializer : f() {
    override fun run() {
        TaskObserver.beginTask("SettingsABFixInitializer")
        if (ApplogServiceImpl.cachedHeaderCustomTimelyCallback != null) {
            // The local copy captures the callback as read here, so later changes to the static
            // field do not reach the lambda.
            val callback = ApplogServiceImpl.cachedHeaderCustomTimelyCallback
            AppLog.a { param -> callback?.a(param) }
        }
        TaskObserver.endTask("SettingsABFixInitializer")
    }
}
