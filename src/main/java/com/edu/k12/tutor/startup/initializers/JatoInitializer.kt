/*
 * Records a start and an end for the JatoInitializer task and logs its name; it does no other
 * setup work.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class JatoInitializer : f() {

    override fun run() {
        TaskObserver.instance.beginTask("JatoInitializer")
        ALog.i("IInitTask", "JatoInitializer")
        TaskObserver.instance.endTask("JatoInitializer")
    }
}
