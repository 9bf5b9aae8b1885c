package com.edu.tutor.middleware.network.cronet

import com.bytedance.apm.b_2
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.ttnet.cronet.AbsCronetDependAdapter
import com.edu.tutor.middleware.network.MelveRenContextService
import com.edu.tutor.middleware.network.boe.BoeConfig
import com.edu.tutor.middleware.network.error.NetworkConfig
import com.ss.android.agilelogger.ALog
import org.chromium.c_2
import org.chromium.d
import org.json.JSONObject

/**
 * Gives AbsCronetDependAdapter app identity, monitor hooks and config. The companion object builds
 * one instance, and its init looks up MelveRenContextService and AppInfoService once and keeps
 * them. Getters read those services or AppLog and fall back to empty strings. installAdapter
 * passes the instance to d.a().setAdapter and c_2.a().a.
 */
class CronetAdapter private constructor() : AbsCronetDependAdapter() {
    @JvmField
    val userService: MelveRenContextService?
    @JvmField
    val appInfoService: AppInfoService?

    init {
        // Either lookup may give null. The getters below use ?. with fallbacks, so a missing
        // service gives empty strings and a false loggerDebug.
        userService = com.bytedance.news.common.service.manager.a.a_2.a(MelveRenContextService::class)
        appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
    }

    override fun sendAppMonitorEvent(logContent: String, logType: String) {
        try {
            // logContent must parse as a JSON object; a parse failure or any throw from b_2.a is
            // caught and ignored.
            b_2.a(logType, JSONObject(logContent))
        } catch (e: Throwable) {
        }
    }

    override fun loggerDebug(): Boolean {
        return appInfoService?.isLocal() ?: false
    }

    override fun getIId(): String {
        return appInfoService?.getIid() ?: ""
    }

    override fun getDeviceId(): String {
        return appInfoService?.getDeviceId() ?: ""
    }

    override fun getUserId(): String {
        return userService?.getUserID() ?: ""
    }

    override fun getAppId(): String {
        return appInfoService?.getAid() ?: ""
    }

    override fun getAppName(): String {
        return appInfoService?.getAppName() ?: ""
    }

    override fun getChannel(): String {
        return appInfoService?.getChannel() ?: ""
    }

    override fun getVersionCode(): String {
        return appInfoService?.getVersionCode()?.toString() ?: ""
    }

    override fun getVersionName(): String {
        return appInfoService?.getVersionName() ?: ""
    }

    override fun getUpdateVersionCode(): String {
        return appInfoService?.getUpdateVersionCode()?.toString() ?: ""
    }

    /**
     * Reads the same getVersionCode() value as getVersionCode above, so both return the same
     * string.
     */
    override fun getManifestVersionCode(): String {
        return appInfoService?.getVersionCode()?.toString() ?: ""
    }

    /**
     * Declared nullable, but the ?: fallback returns an empty string when AppLog.l() gives null.
     */
    override fun getUUID(): String? {
        return AppLog.l() ?: ""
    }

    override fun getOpenUdid(): String? {
        return AppLog.o() ?: ""
    }

    override fun getOpaqueData(): ArrayList<ByteArray> {
        // handleOpaqueData receives the list even when loadOpaqueData returns null; only the
        // return value falls back to a new empty list.
        val list = NetworkConfig.loadOpaqueData()
        NetworkConfig.handleOpaqueData(list)
        return list ?: arrayListOf<ByteArray>()
    }

    override fun getGetDomainDefaultJSON(): String {
        return NetworkConfig.getDomainDefaultJson() ?: ""
    }

    override fun getBypassBOEJSON(): String {
        return BoeConfig.getBypassBoeJson() ?: ""
    }

    companion object {
        /**
         * Created when the class is initialized, so the service lookups in init run then, not when
         * installAdapter is called.
         */
        val instance: CronetAdapter = CronetAdapter()

        fun installAdapter() {
            try {
                // Both calls share one try, so if the first throws, the second is skipped and the
                // failure is only logged.
                d.a().setAdapter(instance)
                c_2.a().a(instance)
            } catch (e: Throwable) {
                ALog.e("CronetDependAdapter", "load CronetDependManager exception: $e")
            }
        }
    }
}
