/*
 * Passes the Application to PadAdapter.init, with no TaskObserver marks and no log line.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.lego.init.model.PeriodicTaskSettings

class PadInitializer : PeriodicTaskSettings() {

    override fun run() {
        PadAdapter.init(AppContext.getApplication())
    }
}
