/*
 * Declares what the host app supplies to the hybrid layer: global props, host activity, bridge
 * dependencies, Gecko, sync and account contexts, event reporting, schema interceptors, network
 * access, and host whitelists. HybridBootstrap looks this up as a service and reads
 * webWhiteListHost when it sets up seclink.
 */
package com.edu.tutor.middleware.hybrid

import android.app.Activity
import com.bytedance.ies.bullet.prefetch.d
import com.bytedance.ies.bullet.service.base.ap
import com.bytedance.ies.bullet.service.schema.e
import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.middleware.hybrid.provider.HybridKeyProvider
import com.edu.tutor.middleware.hybrid.gecko.GeckoContext
import com.edu.tutor.middleware.hybrid.gecko.sync.SyncContext
import com.edu.tutor.middleware.hybrid.xbridge.HostDependencies
import org.json.JSONObject

interface HybridContext : IService {
    fun globalProps(): Map<String, Any>?
    fun hostActivity(): Class<out Activity>?
    fun enableArgus(): Boolean
    fun bridgeProvider(): HostDependencies?
    fun allowAnyHybridRouter(): Boolean
    fun seclinkEnable(): Boolean
    fun geckoContext(): GeckoContext?
    fun syncContext(): SyncContext?
    fun accountContext(): HybridKeyProvider?
    fun getViewService(): ap?
    fun envLabel(): String?
    fun userAgent(): Map<String, String>?
    fun reportToTea(eventName: String?, eventData: JSONObject?)
    fun reportToSlardar(
        eventName: String?,
        metricData: JSONObject?,
        categoryData: JSONObject?,
        extraData: JSONObject?
    )
    /**
     * A null interceptor list is allowed by the signature.
     */
    fun getISchemaInterceptors(): List<e>?
    val webWhiteListHost: List<String>?
    val lynxWhiteListHost: List<String>?
    fun <S : Any?> getRetrofitService(baseUrl: String?, providerClass: Class<S>): S
    fun getNetWorkExecutor(): d
    fun isDebugable(): Boolean
}
