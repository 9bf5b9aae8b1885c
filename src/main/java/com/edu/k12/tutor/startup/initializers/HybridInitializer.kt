/*
 * Initializes the hybrid layer at startup, then passes a callback and true to the settings f.a
 * call. The callback looks up HybridService and asks it to check its skeleton configurations.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.middleware.hybrid.HybridBootstrap
import com.edu.tutor.middleware.hybrid.HybridService
import com.ss.android.agilelogger.ALog

class HybridInitializer : f() {

    companion object {}

    override fun run() {
        TaskObserver.instance.beginTask("HybridInitializer")
        ALog.e("HybridInitializer", "init")
        ALog.i("IInitTask", "HybridInitializer")
        val application = AppContext.getApplication()
        HybridBootstrap.initialize(application)
        com.bytedance.news.common.settings.f.a(
            {
                val service: IService? =
                    com.bytedance.news.common.service.manager.d.a(
                        HybridService::class.java
                    )
                // A missing service is logged and passed to the crash call, but the callback keeps
                // going; the safe call below then skips the check.
                if (service == null) {
                    val message = "Fail to get service: " + HybridService::class.java.name
                    Logger2.error("ServiceManagerWrapper", message)
                    com.bytedance.crash.f_2.a(message)
                }
                // This cast throws ClassCastException if the lookup returns an IService that is
                // not a HybridService.
                val skeletonService = service as HybridService?
                skeletonService?.checkSkeletonConfigures()
            },
            true
        )
        TaskObserver.instance.endTask("HybridInitializer")
    }
}
