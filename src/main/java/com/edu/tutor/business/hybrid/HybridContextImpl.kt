/*
 * Provides the host app's implementation of HybridContext, the hooks the hybrid middleware calls.
 * It covers reporting, environment and debug flags, user and device properties for pages, network
 * service creation and host allow lists. Four helpers (bridge, gecko, sync, account) are built
 * once per instance, and every call returns that same object. The view service, prefetch executor
 * and schema interceptor list are built anew on each call. Settings reads fall back to fixed
 * defaults whenever a config, or a nested part of it, is absent.
 */
package com.edu.tutor.business.hybrid

import android.app.Activity
import android.os.Build
import com.bytedance.apm.b_2
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.ies.bullet.service.base.ap
import com.bytedance.ies.bullet.service.schema.e
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.news.common.service.manager.d
import com.bytedance.news.common.settings.f
import com.bytedance.ttnet.utils.RetrofitUtils
import com.edu.tutor.business.hybrid.account.AccountUidProvider
import com.edu.tutor.business.hybrid.gecko.GeckoHybridConfigProvider
import com.edu.tutor.business.hybrid.prefetch.HybridPrefetchExecutor
import com.edu.tutor.business.hybrid.schema.AddExtraParamInterceptor
import com.edu.tutor.business.hybrid.sync.WsSyncContext
import com.edu.tutor.business.hybrid.view.BulletViewFactory
import com.edu.tutor.business.hybrid.xbridge.HostDependBridge
import com.edu.tutor.middleware.hybrid.HybridContext
import com.edu.tutor.middleware.hybrid.provider.HybridKeyProvider
import com.edu.tutor.middleware.hybrid.gecko.GeckoContext
import com.edu.tutor.middleware.hybrid.gecko.sync.SyncContext
import com.edu.tutor.middleware.hybrid.xbridge.HostDependencies
import com.edu.tutor.middleware.network.retrofit.DefaultRetrofitProvider
import org.json.JSONObject

class HybridContextImpl : HybridContext {
    val settings: HybridSettings = f.a(HybridSettings::class.java)

    /**
     * Computed once on first read and cached, so later settings changes are not seen. It becomes
     * 0f when settingsData or deviceScore is null.
     */
    val deviceScore: Float by lazy {
        f.a(TutorSearchSettings::class.java).settingsData?.deviceScore ?: 0f
    }

    private val bridgeProvider = HostDependBridge()
    private val geckoContext = GeckoHybridConfigProvider()
    private val syncContext = WsSyncContext()
    private val hybridAccount = AccountUidProvider()

    override fun getViewService(): ap = BulletViewFactory()

    override fun reportToTea(eventName: String?, params: JSONObject?) {
        // A null eventName becomes the string "null" through Kotlin's nullable toString.
        TutorEventTracker.trackEvent(eventName.toString(), params)
    }

    override fun reportToSlardar(eventName: String?, metric: JSONObject?, category: JSONObject?, extra: JSONObject?) {
        b_2.a(eventName, metric, category, extra)
    }

    override fun envLabel(): String {
        // Returns an empty string when the project service cannot be found.
        return a_2.a(SpProjectService::class)?.getTestNetEnvHeader() ?: ""
    }

    override fun bridgeProvider(): HostDependencies = bridgeProvider

    override fun geckoContext(): GeckoContext = geckoContext

    override fun syncContext(): SyncContext = syncContext

    override fun accountContext(): HybridKeyProvider = hybridAccount
    /**
     * Builds a new map on each call, so the values reflect the account and app state at that
     * moment.
     */
    override fun globalProps(): Map<String, Any> {
        val globalProps = mutableMapOf<String, Any>()

        a_2.a(AccountService::class)?.let {
            // isLogin is set whenever the account service is found. The userId, userName and
            // avatar keys are added only for logged-in users.
            globalProps["isLogin"] = it.isLogin()

            if (it.isLogin()) {
                globalProps["userId"] = it.getUid().toString()
                globalProps["userName"] = it.getUserName()
                globalProps["avatar"] = it.getAvatar()
            }
            val service: IService? = d.a(AccountService::class.java)
            // When this lookup returns null, the failure is logged and passed to f_2.a, and
            // userGrade then falls back to 0.
            if (service == null) {
                val message = "Fail to get service: " + AccountService::class.java.name
                Logger2.error("ServiceManagerWrapper", message)
                f_2.a(message)
            }
            val accountService = service as AccountService?
            globalProps["userGrade"] = accountService?.getGrade()?.toIntOrNull() ?: 0
            globalProps["isParent"] = it.getUserStatus() == UserState.PARENT
        }

        // Always present; it is an empty string when no test environment header is available.
        globalProps["x-tt-env"] = a_2.a(SpProjectService::class)?.getTestNetEnvHeader() ?: ""

        // All six app-info keys are left out together when AppInfoService is unavailable.
        a_2.a(AppInfoService::class)?.let {
            globalProps["aid"] = it.getAid()
            globalProps["appName"] = it.getAppName()
            globalProps["appVersion"] = it.getVersionName()
            globalProps["updateVersionCode"] = it.getUpdateVersionCode()
            globalProps["channel"] = it.getChannel()
            globalProps["deviceId"] = it.getDeviceId()
        }

        // Stored as 1 or 0 rather than a boolean.
        globalProps["isPad"] = if (PadAdapter.detectPad()) 1 else 0
        globalProps["deviceScore"] = deviceScore
        return globalProps
    }

    override fun userAgent(): Map<String, String> {
        // AppName and AppVersion become empty strings when AppInfoService cannot be found.
        // SystemVersion is the platform release string.
        return mapOf(
            "AppName" to (a_2.a(AppInfoService::class)?.getAppName() ?: ""),
            "AppVersion" to (a_2.a(AppInfoService::class)?.getVersionName() ?: ""),
            "SystemType" to "android",
            "SystemVersion" to Build.VERSION.RELEASE,
            "BridgeAppName" to "SampleTutor"
        )
    }

    override fun allowAnyHybridRouter(): Boolean {
        // Both conditions must hold: a missing project service counts as false, and so does any
        // non-debuggable build.
        return isDebugable() && a_2.a(SpProjectService::class)?.enableHybridTool() == true
    }

    override fun <S> getRetrofitService(baseUrl: String?, serviceClass: Class<S>): S {
        // Each call builds a new provider with no extra interceptors, converters or call adapters.
        val retrofit = DefaultRetrofitProvider(
            mInterceptors = listOf(),
            mConverterFactories = listOf(),
            mCallAdapterFactories = listOf()
        ).newCall(baseUrl)

        return RetrofitUtils.a(retrofit, serviceClass)
    }

    override fun getNetWorkExecutor(): com.bytedance.ies.bullet.prefetch.d {
        Logger2.debug("bullet:prefetch", "getNetWorkExecutor impl")
        return HybridPrefetchExecutor()
    }

    override fun getISchemaInterceptors(): List<e> {
        return listOf(AddExtraParamInterceptor())
    }

    /**
     * Re-read from settings on every access. The single default host is used only when the config,
     * blockList or list is null; an empty list from config is returned as it is.
     */
    override val webWhiteListHost: List<String> get() {
        return f.a(HybridSettings::class.java).getConfig()?.blockList?.webWhiteHostList
            ?: listOf("app.tutor.example")
    }

    /**
     * Same fallback rules as webWhiteListHost, but for the Lynx host list.
     */
    override val lynxWhiteListHost: List<String> get() {
        return f.a(HybridSettings::class.java).getConfig()?.blockList?.lynxWhiteHostList
            ?: listOf("app.tutor.example")
    }

    override fun seclinkEnable(): Boolean {
        // Defaults to enabled when no config or flag is present.
        return f.a(HybridSettings::class.java).getConfig()?.seclinkEnable
            ?: true
    }

    override fun enableArgus(): Boolean {
        // Defaults to enabled when the config, argusConfig or argusSwitch is missing.
        return f.a(HybridSettings::class.java).getConfig()?.argusConfig?.argusSwitch
            ?: true
    }

    override fun isDebugable(): Boolean {
        val channel = a_2.a(AppInfoService::class)?.getChannel()
        // The auto_test channel forces false even on a local build.
        if (channel == "auto_test") return false

        // A missing AppInfoService counts as not debuggable.
        return a_2.a(AppInfoService::class)?.isLocal() ?: false
    }

    override fun hostActivity(): Class<out Activity> {
        // Names TutorHybridActivity as the activity class used to host hybrid pages.
        return TutorHybridActivity::class.java
    }
}
