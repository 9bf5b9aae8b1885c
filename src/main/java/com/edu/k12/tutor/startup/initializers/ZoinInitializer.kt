/*
 * Startup task that runs SoInitializer.init, with TaskObserver begin and end markers under the
 * same task name around it and a log line before the work starts.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.nativelib.SoInitializer
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.ss.android.agilelogger.ALog

class ZoinInitializer : PeriodicTaskSettings() {

    companion object {}

    override fun run() {
        TaskObserver.instance.beginTask("ZoinInitializer")
        ALog.i("IInitTask", "ZoinInitializer")
        init()
        TaskObserver.instance.endTask("ZoinInitializer")
    }

    private fun init() {
        SoInitializer.init()
    }
}
