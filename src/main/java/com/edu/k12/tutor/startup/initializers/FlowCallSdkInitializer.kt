/*
 * Startup task that runs FlowCallSdkInitiator.initCallSdk between TaskObserver begin and end
 * markers. It logs a debug line under TAG and an info line under "IInitTask".
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.call.FlowCallSdkInitiator
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class FlowCallSdkInitializer : f() {
    private val TAG = "FlowCallSdkInitializer"
    override fun run() {
        TaskObserver.instance.beginTask("FlowCallSdkInitializer")
        Logger2.debug(TAG, "[run]")
        ALog.i("IInitTask", "FlowCallSdkInitializer")
        FlowCallSdkInitiator.initCallSdk()
        TaskObserver.instance.endTask("FlowCallSdkInitializer")
    }
}
