/*
 * Runs as a startup task that logs its start, with whether this is the main process, then prepares
 * the network stack and logs its end. Inside init, TaskObserver begin and end calls share one task
 * name and bracket four steps that run in a fixed order against the application: the receiver fix,
 * MelveRenHelper, NetworkInitializer and RetrofitClient.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tools.isMainProcess
import com.bytedance.lego.init.model.f
import com.bytedance.sysoptimizer.ReceiverRegisterCrashOptimizer
import com.edu.tutor.middleware.network.MelveRenHelper
import com.edu.tutor.middleware.network.init.NetworkInitializer
import com.edu.tutor.middleware.network.retrofit.RetrofitClient
import com.ss.android.agilelogger.ALog

class MelveRenInitializer : f() {
    override fun run() {
        ALog.i("IInitTask", "MelveRenInitializer")
        ALog.e("TaskInitTask", "MelveRenInitTask-begin:${isMainProcess()}")
        init()
        ALog.e("TaskInitTask", "MelveRenInitTask-end:")
    }

    private fun init() {
        // The receiver fix runs before any network setup. RetrofitClient starts only after
        // MelveRenHelper and NetworkInitializer have been set up.
        TaskObserver.beginTask("MelveRenInitializer")
        ReceiverRegisterCrashOptimizer.fix(application())
        MelveRenHelper.init(application())
        NetworkInitializer.start()
        RetrofitClient.initialize().start()
        TaskObserver.endTask("MelveRenInitializer")
    }
}
