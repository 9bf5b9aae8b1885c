/*
 * Resolves the device service and answers whether the context should be treated as a tablet,
 * logging a missing service.
 */
package com.bytedance.edu.tutor.device

import android.content.Context
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.app.findActivity
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.d

object DeviceServiceWrapper {
    fun checkTablet(context: Context): Boolean {
        val deviceCommonService = d.a(DeviceCommonService::class.java)
        if(deviceCommonService == null) {
            val logMsg = "Fail to get service: ${DeviceCommonService::class.java.name}"
            Logger2.error("ServiceManagerWrapper", logMsg)
            f_2.a(logMsg)
        }
        // With an activity, its window's size decides; without one, the device-wide check decides;
        // a missing service gives false.
        return deviceCommonService?.let {
            context.findActivity()?.let { activity ->
                it.isTabletWindow(activity)
            }?:it.isTablet()
        } == true
    }
}
