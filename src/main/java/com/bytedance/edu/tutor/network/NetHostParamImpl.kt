/*
 * Supplies the network middleware with environment headers, common URL parameters and host and
 * path lists. Share-token hosts are a base list chosen by AppInfoService.isLocal, plus any hosts
 * from business settings. boePassHost and boePassPath build fixed lists anew on each call.
 * addShareConfigHost forwards hosts to AccountService.
 */
package com.bytedance.edu.tutor.network

import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.ApiHosts
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.middleware.network.NetHostParamService
import java.util.Locale
import java.util.TimeZone

class NetHostParamImpl: NetHostParamService {
    override fun getCommonHeaders(): java.util.HashMap<String, Any> {
        val hashMap = java.util.HashMap<String, Any>()
        // 根据ppe或者boe环境设置对应的请求头
        if (getService<AppInfoService>()?.isPpe() == true) {
            hashMap["X-USE-PPE"] = "1"
        } else if (getService<AppInfoService>()?.isBoe() == true) {
            hashMap["X-USE-BOE"] = "1"  // 设置此网络请求为boe
        }
        val testNetEnvHeader = getService<SpProjectService>()?.getTestNetEnvHeader()
        // Both a missing SpProjectService and an empty header value leave X-TT-ENV out.
        if (!testNetEnvHeader.isNullOrEmpty()) {
            hashMap["X-TT-ENV"] = testNetEnvHeader
        }
        return hashMap
    }

    override fun getCommonUrlParm(): java.util.HashMap<String, String> {
        val hashMap = java.util.HashMap<String, String>()
        // Sent as a whole-hour integer string such as "8" or "-5".
        hashMap["timezone"] = getTimeZone().toString()
        // Locale.getCountry returns an empty string for a locale without a country, and that empty
        // value is still sent.
        hashMap["region"] = Locale.getDefault().country
        return hashMap
    }

    override fun getShareTokenList(): List<String> {
        val shareCookieHosts =
            SettingsManager.get(TutorBusinessSettings::class.java).settingsData?.shareTokenList
        // The service is fetched through ServiceManager2 so that its absence can be logged and
        // reported to CrashReporter. Execution continues, and a null service falls through to the
        // shorter list.
        val service: IService? = ServiceManager2.getService(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.error("ServiceManagerWrapper", message)
            CrashReporter.report(message)
        }
        // The local list contains every host of the other list plus five more.
        val shareTokenList = if ((service as AppInfoService?)?.isLocal() == true) {
            mutableListOf(
                "alpha.example",
                "api.theta.example",
                "beta.example",
                "gamma.example",
                "delta.example",
                ApiHosts.getApiHost(),
                "app-boe.delta.example",
                "app-api-boe.delta.example",
                "app.iota.example",
                "api-normal.kappa.example",
                "api-normal.iota.example"
            )
        } else {
            mutableListOf(
                "alpha.example",
                "beta.example",
                ApiHosts.getApiHost(),
                "app.iota.example",
                "api-normal.kappa.example",
                "api-normal.iota.example"
            )
        }
        // Settings hosts are appended without removing duplicates. A null settingsData or a null
        // or empty list adds nothing.
        if (!shareCookieHosts.isNullOrEmpty()) {
            shareTokenList.addAll(shareCookieHosts)
        }
        return shareTokenList
    }

    /**
     * A new mutable list is built on each call, so a caller changing it does not affect later
     * calls.
     */
    override fun boePassHost(): List<String> {
        val hosts = mutableListOf<String>()
        hosts.add("mon.alpha.example")
        hosts.add("mon.beta.example")
        hosts.add("monsetting.zeta.example")
        hosts.add("frontier-boe.delta.example")
        hosts.add("frontier.alpha.example")
        hosts.add("main-api.delta.example")
        hosts.add("api.theta.example")
        hosts.add("main-api-boe.delta.example")
        hosts.add("speechedu.epsilon.example")
        hosts.add("tosv.gamma.example")
        hosts.add("data.delta.example")
        hosts.add("data-boe.delta.example")
        hosts.add("mcs.alpha.example")
        hosts.add("main-api-boe.delta.example")
        hosts.add("app-api-boe.delta.example")
        hosts.add("p-app.p-boe.delta.example")
        hosts.add("p-app-sign.delta.example")
        hosts.add("p3-main-sign.eta.example")
        hosts.add("p6-main-sign.eta.example")
        hosts.add("openspeech.epsilon.example")
        hosts.add("wss://speech.epsilon.example")
        hosts.add("speech.epsilon.example")
        return hosts
    }

    /**
     * 需要跳过BOE验证的路径
     */
    override fun boePassPath(): List<String> {
        val paths = mutableListOf<String>()
        paths.add("/api/v1/mdd/ws")
        paths.add("/api/v1/asr/ws")
        paths.add("/api/v1/kws/ws")
        paths.add("/oee/v1/eval/mp_eai/english")
        paths.add("/check_version/v7/")
        paths.add("/check_version/v7/")
        return paths
    }

    override fun addShareConfigHost(shareCookieHosts: List<String>) {
        getService<AccountService>()?.addShareToken(shareCookieHosts)
    }

    private fun getTimeZone(): Int {
        // rawOffset is in milliseconds and excludes daylight saving; integer division truncates
        // toward zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3.
        var rawOffset = TimeZone.getDefault().rawOffset / 3600000
        // The result is clamped to the range -12 to 12, so an offset of +14 hours is sent as 12.
        if (rawOffset < -12) {
            rawOffset = -12
        }
        return if (rawOffset > 12) 12 else rawOffset
    }

}
