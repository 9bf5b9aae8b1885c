/*
 * Startup task that logs whether the application is the main process and then calls
 * SplashScreenDataService.init, bracketing the call with TaskObserver begin and end calls that use
 * the same task name.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.splashscreen.SplashScreenDataService
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.util.isMainProcess
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class SplashScreenServiceInitializer : f() {
    override fun run() {
        ALog.i("IInitTask", "SplashScreenServiceInitializer")
        ALog.e("TaskInitTask", "SplashScreenServiceInitializer-begin:${application().isMainProcess()}")
        TaskObserver.beginTask("MelveRenInitializer")
        SplashScreenDataService.init()
        TaskObserver.endTask("MelveRenInitializer")
        ALog.e("TaskInitTask", "MelveRenInitTask-end:")
    }
}
