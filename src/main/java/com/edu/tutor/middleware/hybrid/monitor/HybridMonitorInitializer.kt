/*
 * Registers the application with d_2.a() and then gives it a HybridSettingInitConfig built from
 * app info and the gecko access key, in that order.
 */
package com.edu.tutor.middleware.hybrid.monitor

import android.app.Application
import com.bytedance.android.monitorV2.d_2
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingInitConfig
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.a
import com.edu.tutor.middleware.hybrid.HybridContext

object HybridMonitorInitializer {
    fun init(application: Application) {
        d_2.a().a(application)
        val builder = HybridSettingInitConfig.a_2()
        // Each missing lookup falls back to an empty string, except c and g, which receive null
        // instead. Region and language are fixed to CN and zh.
        builder.a(a(AppInfoService::class)?.getAid() ?: "")
        builder.b(a(HybridContext::class)?.geckoContext()?.accessKey() ?: "")
        builder.d(a(AppInfoService::class)?.getDeviceId() ?: "")
        builder.c(a(AppInfoService::class)?.getIid())
        builder.e(a(AppInfoService::class)?.getChannel() ?: "")
        builder.f(a(AppInfoService::class)?.getVersionName() ?: "")
        builder.g(a(AppInfoService::class)?.getUpdateVersionCode()?.toString())
        builder.h("CN")
        builder.i("zh")
        val config = builder.a()
        d_2.a().a(config)
    }
}
