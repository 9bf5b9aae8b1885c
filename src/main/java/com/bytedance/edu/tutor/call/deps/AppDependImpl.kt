/*
 * Supplies app-level environment values to the SDK, each read fresh from the app info service or
 * the application context on every access. When the service lookup fails, the numeric and string
 * values fall back to 0 and the empty string.
 */
package com.bytedance.edu.tutor.call.deps

import android.app.Application
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import com.valreria.im.depend.AppEnvironment
import com.ss.android.ugc.aweme.gsonopt.GsonOpt

object AppDependImpl : AppEnvironment {

    private fun getAppInfoService(): AppInfoService? {
        return getService(AppInfoService::class)
    }

    /**
     * This gives the same answer as isTestEnv. Both are false when the service lookup returns
     * null.
     */
    override val isDebuggable: Boolean get() {
        val service = getService(AppInfoService::class)
        return service != null && service.isLocal()
    }

    override val isTestEnv: Boolean get() {
        val service = getService(AppInfoService::class)
        return service != null && service.isLocal()
    }

    override val application: Application get() {
        return AppContext.application()
    }

    override fun configureGson(originGson: Gson): Gson {
        return GsonOpt.optGson(originGson)
    }

    override val appId: Int get() {
        val service = getAppInfoService()
        // Falls back to 0 when the service lookup returns null.
        return service?.getUpdateVersionCode() ?: 0
    }

    override val deviceId: String get() {
        return getAppInfoService()?.getDeviceId() ?: ""
    }

    override val startTime: Long get() {
        // Returns the current wall-clock time on every read, so two reads give different values
        // rather than a fixed start moment.
        return System.currentTimeMillis()
    }

    override fun sanitize(content: CharSequence, flag: Boolean, extraFlag: Boolean): String {
        // Ignores its content and both flags and returns an empty string for every input.
        return ""
    }

    /**
     * Returns false, so the request-timing record in NetworkDependImpl's execute depends only on
     * whether the app is debuggable.
     */
    fun skipRequestTiming(): Boolean {
        return false
    }
}
