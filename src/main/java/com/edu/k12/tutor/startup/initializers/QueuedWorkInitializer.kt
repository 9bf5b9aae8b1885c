/*
 * Calls QueuedWorkHelper.init between TaskObserver begin and end marks. It logs under the shared
 * IInitTask tag before the call and under its own tag after it.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.queuedwork.QueuedWorkHelper
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.ss.android.agilelogger.ALog

class QueuedWorkInitializer : PeriodicTaskSettings() {
    override fun run() {
        TaskObserver.instance.beginTask("QueuedWorkInitializer")
        ALog.i("IInitTask", "QueuedWorkInitializer")
        QueuedWorkHelper.init()
        ALog.i("QueuedWorkInitializer", "init QueuedWorkInitializer")
        TaskObserver.instance.endTask("QueuedWorkInitializer")
    }
}
