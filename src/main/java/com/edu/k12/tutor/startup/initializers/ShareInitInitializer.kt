/*
 * Startup task that calls TutorShare.init, logs the task name, and brackets the call with
 * TaskObserver begin and end calls under the same name.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.share.TutorShare
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class ShareInitInitializer : f() {
    override fun run() {
        TaskObserver.beginTask("ShareInitInitializer")
        ALog.i("IInitTask","ShareInitInitializer")

        TutorShare.init()

        TaskObserver.endTask("ShareInitInitializer")
    }

    companion object
}
