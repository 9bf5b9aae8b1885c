/*
 * Startup task that initializes the A/B test manager and makes sure it refreshes once a device id
 * exists. If the tracker service already returns a did that is not null, empty or "0", nothing
 * more happens. Otherwise an AbTestDidListener is registered to do the refresh later.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.abtest.AbTestManager
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog

/**
 * AB实验初始化任务
 */
class AbTestInitializer : f() {

    override fun run() {
        TaskObserver.instance.beginTask("AbTestInitializer")
        ALog.i("IInitTask", "AbTestInitializer")
        val application = AppContext.getApplication()
        AbTestManager.init(application)
        val did = (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.getDid()
        if (did.isNullOrEmpty() || did == "0") {
            (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.registerDataListener(AbTestDidListener())
        }
        TaskObserver.instance.endTask("AbTestInitializer")
    }

    /**
     * Refreshes on the first data change of any key, then unregisters itself, so later changes do
     * not refresh again.
     */
    class AbTestDidListener : DataListener {
        override fun onDataChanged(key: String?, value: String?, isApply: Boolean?) {
            AbTestManager.refresh()
            (a_2.a(IBdTrackerService::class) as IBdTrackerService?)?.unregisterDataListener(this)
        }
    }
}
