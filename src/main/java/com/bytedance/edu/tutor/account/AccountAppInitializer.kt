/*
 * Sets up the security SDK at app start and keeps it informed whenever tracker data changes. The
 * entry method builds an SDK configuration from the app's aid and channel plus a token value and
 * passes it to the SDK. It then registers this object as a data listener on the tracker service,
 * so onDataChanged can only fire after that registration. Both methods share one lazily fetched
 * app-info service.
 */
package com.bytedance.edu.tutor.account

import android.content.Context
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService

class AccountAppInitializer : DataListener, com.ss.android.account.c.a_2 {

    /**
     * Resolved on first use and then reused; the !! throws at that point if no AppInfoService is
     * registered.
     */
    private val appInfoLazy: Lazy<AppInfoService> = lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)!! as AppInfoService
    }
    private val appInfoService: AppInfoService
        get() = appInfoLazy.value

    override fun a(context: Context?): Boolean {
        // 初始化安全 SDK
        com.bytedance.mobsec.metasec.ml.d.a(
            context,
            com.bytedance.mobsec.metasec.ml.b_2.a_2(
                appInfoService.getAid(),
                "6qHe9CbeC/ziYfW16+7MN4Gsg7yeE8x4WRhTJLl7Ay5egUVQx0HA6ElxJNWTs9v8q21zKjPFPlPRL2ychbMC1w0HFlE4k+d6dIaeb1gtQexsXPjLPll1P4DPn2FMR5V2J+eYxpAvc8WWmM4oM7pJCI8VF1UlRB7FhEAqFzMDIcsxoZE6gv5mpiTkqwBzZlnUnn9tr9r4rmh1WeeP/C98yOEqCSwf10gac7M8evosyyvSTEPRD9M8fCTFTiG69GSKA6eCRKhDq6PhrCnncLGaN8SPWCCKJgrfn0NnHOD7fbqH+m+V"
            ).a(
                appInfoService.getChannel()
            ).a(
                0
            ).b(
                com.ss.android.token.e.d()
            ).a(
                "kS1",
                "1"
            ).a()
        )
        (com.bytedance.news.common.service.manager.a.a_2.a(IBdTrackerService::class) as IBdTrackerService?)
            ?.registerDataListener(this)
        // Returns true even when the tracker service is missing; in that case the safe call just
        // skips the listener registration.
        return true
    }

    /**
     * did/iid 更新时同步给安全 SDK
     */
    override fun onDataChanged(key: String?, value: String?, isManual: Boolean?) {
        // Sends the changed key and value to the SDK under a fixed event tag; a null key or value
        // is sent as an empty string instead.
        com.bytedance.mobsec.metasec.ml.d.a(appInfoService.getAid()).apply {
            a(290)
            b(key ?: "")
            c(value ?: "")
            a("did-iid-update")
            d(com.ss.android.token.e.d())
        }
    }

}
