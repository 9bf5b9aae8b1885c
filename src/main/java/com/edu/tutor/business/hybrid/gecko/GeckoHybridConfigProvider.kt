/*
 * Each method is re-evaluated on every call, so a change in the hybrid settings or app info shows
 * in the next answer; missing values fall back to an empty string, PROD or null.
 */
package com.edu.tutor.business.hybrid.gecko

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.OptionCheckUpdateParams
import com.bytedance.geckox.net.e
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.settings.f
import com.edu.tutor.middleware.hybrid.gecko.GeckoContext

/**
 * The offline package settings of this app: the access key and the host white list come from the
 * hybrid settings, the environment from the app info (test on BOE).
 */
class GeckoHybridConfigProvider : GeckoContext {
    private val netStack = object : e {}

    override fun host(): String = "gecko.app.tutor.example"

    override fun monitorHost(): String = "monitor.app.tutor.example"

    /**
     * An absent gecko config or access key gives an empty string, not null.
     */
    override fun accessKey(): String =
        f.a(HybridSettings::class.java).getConfig().geckoConfig?.geckoAccessKey ?: ""

    /**
     * A new map is built on every call; if the app info service is not found, both values are
     * empty strings.
     */
    override fun commonParams(): MutableMap<String, String>? = mutableMapOf(
        "aid" to (a_2.a(AppInfoService::class)?.getAid() ?: ""),
        "app_version" to (a_2.a(AppInfoService::class)?.getVersionName() ?: "")
    )

    /**
     * Only an explicit true selects TEST; false or no service gives PROD.
     */
    override fun env(): GeckoGlobalConfig.ENVType =
        if (a_2.a(AppInfoService::class)?.isBoe() == true) GeckoGlobalConfig.ENVType.TEST else GeckoGlobalConfig.ENVType.PROD

    override fun headers(): MutableMap<String, String?>? = null

    override fun customValues(): MutableMap<String, OptionCheckUpdateParams.CustomValue>? = null

    /**
     * The one instance made with the provider is returned on every call.
     */
    override fun netStack(): e = netStack

    override fun whiteList(): List<String>? =
        f.a(HybridSettings::class.java).getConfig().blockList?.webWhiteHostList
}
