/*
 * Startup task that starts the VE SDK's asynchronous initialization only when VeSdkManager reports
 * the async option as enabled, logging the flag either way.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.camera.vesdk.VeSdkManager
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class VEInitializer : f() {

    public override fun run() {
        TaskObserver.instance.beginTask("VEInitializer")
        init()
        TaskObserver.instance.endTask("VEInitializer")
    }

    fun init() {
        ALog.i("IInitTask", "VEInitializer start")
        val enableVeAsyncInitOpt = VeSdkManager.isAsyncInitEnabled
        ALog.i("IInitTask", "enableVeAsyncInitOpt = $enableVeAsyncInitOpt")
        // With the option off, nothing is initialized here, but the task still reports begin and
        // end.
        if (enableVeAsyncInitOpt) {
            VeSdkManager.asyncInit()
        }
    }
}
