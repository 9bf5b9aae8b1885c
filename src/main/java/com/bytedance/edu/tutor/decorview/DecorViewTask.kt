/*
 * Turns on a decor-view guard for activity creation when the enableProtectDecorView business
 * setting is on. In that case, an app-wide lifecycle callback does the following for each activity
 * about to be created: on the AsyncRunner it calls SystemApiHooks.getDecorView on the window and
 * sets DecorViewCrashMonitor.enabled to true. It clears that shared flag once creation has
 * finished. The setting is read only inside register, so it has to be called before the activities
 * it should cover are created.
 */
package com.bytedance.edu.tutor.decorview

import android.app.Activity
import android.os.Bundle
import com.SystemApiHooks
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.f

object DecorViewTask {

    fun register() {
        val settingsData = f.a(TutorBusinessSettings::class.java).settingsData
        val enable = settingsData?.enableProtectDecorView
        // A null settings object or a missing flag counts as off, and nothing is registered.
        if (enable == true) {
            AppContext.getApplication().registerActivityLifecycleCallbacks(LifecycleCallbacks())
        } else {
            Logger2.debug("DecorViewTask:", "enableProtectDecorView is false")
        }
    }

    private class LifecycleCallbacks : ActivityLifecycleAdapter() {

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            AsyncRunner.execute {
                Logger2.info("DecorViewTask", "onActivityPreCreated1:" + activity.javaClass.name)
                // The runner may reach this block late, so windows of activities that are already
                // finishing or destroyed are skipped, though the flag is still set.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.window?.run {
                        SystemApiHooks.getDecorView(this)
                    }
                }
                DecorViewCrashMonitor.enabled = true
                Logger2.info("DecorViewTask", "onActivityPreCreated2:" + activity.javaClass.name)
            }
        }

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            Logger2.info("DecorViewTask", "onActivityPostCreated1:" + activity.javaClass.name)
            // Runs on the thread that delivers the callback, not on the AsyncRunner.
            DecorViewCrashMonitor.enabled = false
            Logger2.info("DecorViewTask", "onActivityPostCreated2:" + activity.javaClass.name)
        }

    }

}
