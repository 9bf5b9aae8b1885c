/*
 * Implements the framework's refresh-rate check. A local device gets high refresh without
 * consulting the experiment flag; other devices follow the flag.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.IRefreshRateExperiment
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog

class RefreshRateExperimentImpl : IRefreshRateExperiment {
    override fun checkEnableHighRefresh(): Boolean {
        return try {
            // The || operator short-circuits, so a local device returns true before the flag is
            // read. A missing AppInfoService counts as not local.
            getService(AppInfoService::class)?.isLocal() == true || ExperimentFlags.getEnableHighRefresh(
                true
            )
        } catch (e: Throwable) {
            ALog.e("RefreshRateExperimentImpl", e.message)
            false
        }
    }
}
