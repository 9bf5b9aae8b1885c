/*
 * Supplies monitoring settings to the global config built in ConfigLoader. Each value is looked up
 * from HybridContext or AppInfoService on every call, with an empty value used when the lookup
 * finds nothing.
 */
package com.edu.tutor.middleware.hybrid.gecko

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.HybridContext

class GeckoMonitorConfig : GeckoGlobalConfig.IMonitorConfig {
    override fun getMonitorHost(): String {
        return a_2.a(HybridContext::class)?.geckoContext()?.monitorHost() ?: ""
    }

    override fun getCommonParams(): MutableMap<String, String> {
        // Removes the device identifier keys from the map that commonParams() returns before
        // handing that map over.
        return a_2.a(HybridContext::class)?.geckoContext()?.commonParams()?.apply {
            this.remove("mac_address")
            this.remove("uuid")
            this.remove("openudid")
            this.remove("aliyun_uuid")
            this.remove("oaid")
        } ?: hashMapOf()
    }

    override fun getUpdateVersionCode() = a_2.a(AppInfoService::class)?.getUpdateVersionCode()?.toString() ?: ""

    override fun isOversea() = false

    override fun getChannel() = a_2.a(AppInfoService::class)?.getChannel() ?: ""

    override fun getPackageId() = ""
}
