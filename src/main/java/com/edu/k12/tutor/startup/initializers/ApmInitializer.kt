/*
 * Startup task that initializes APM and starts monitoring once a device id is present. With a did
 * that is not null, empty or "0", start runs at once. Otherwise an anonymous listener calls start
 * on the first data change and then unregisters itself. Because of hasInit, ApmHelper.startMonitor
 * runs at most once per instance.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.slardar.ApmHelper
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog

class ApmInitializer : f() {

    override fun run() {
        TaskObserver.instance.beginTask("ApmInitializer")
        ALog.i("IInitTask", "ApmInitializer")
        ApmHelper.initApm(AppContext.getContext())
        val did = (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.getDid()
        if (did.isNullOrEmpty() || did == "0") {
            (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.registerDataListener(object : DataListener {
                override fun onDataChanged(key: String?, value: String?, isApply: Boolean?) {
                    start()
                    (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.unregisterDataListener(this)
                }
            })
        } else {
            start()
        }
        TaskObserver.instance.endTask("ApmInitializer")
    }

    /**
     * Set only by start, right after the monitor is started; later calls to start then do nothing.
     */
    private var hasInit = false
    /**
     * 启动APM
     */
    fun start() {
        if (!hasInit) {
            ApmHelper.startMonitor()
            hasInit = true
        }
    }

}
