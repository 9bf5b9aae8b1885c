/*
 * Calls NpthHelper.initNpth with the application context, between TaskObserver begin and end marks
 * named after the class, and writes an info line under the shared IInitTask tag.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.slardar.NpthHelper
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.ss.android.agilelogger.ALog

class NpthInitializer : PeriodicTaskSettings() {

    override fun run() {
        TaskObserver.instance.beginTask("NpthInitializer")
        ALog.i("IInitTask", "NpthInitializer")
        NpthHelper.initNpth(AppContext.getContext())
        TaskObserver.instance.endTask("NpthInitializer")
    }
}
