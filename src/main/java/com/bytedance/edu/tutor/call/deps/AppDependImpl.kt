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
     * This gives the same answer as isLocal(). Both are false when the service lookup returns
     * null.
     */
    override fun isDebug(): Boolean {
        val service = getService(AppInfoService::class)
        return service != null && service.isLocal()
    }

    override fun isLocal(): Boolean {
        val service = getService(AppInfoService::class)
        return service != null && service.isLocal()
    }

    override fun getApplication(): Application {
        return AppContext.application()
    }

    override fun optimizeGson(originGson: Gson): Gson {
        return GsonOpt.optGson(originGson)
    }

    /**
     * Falls back to 0 when the service lookup returns null.
     */
    override fun getUpdateVersionCode(): Int {
        val service = getAppInfoService()
        return service?.getUpdateVersionCode() ?: 0
    }

    /**
     * Falls back to "" when the service lookup returns null.
     */
    override fun getDeviceId(): String {
        return getAppInfoService()?.getDeviceId() ?: ""
    }

    override fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Always returns "", whatever the input.
     */
    override fun processContent(content: CharSequence, flag: Boolean, extraFlag: Boolean): String {
        return ""
    }

    /**
     * Constant false, so request timing depends only on the debuggable flag.
     */
    fun skipRequestTiming(): Boolean {
        return false
    }
}
