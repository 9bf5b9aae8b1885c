/*
 * Supplies the IReparoConfig base with app identity values and the HTTP call used for patch
 * requests. The process check is made once at construction and cached, while version, channel and
 * device id are read again on every call. executePatchRequest turns those getters and OS build
 * values into query parameters, adds them to the given url and posts the caller's bytes with GZIP
 * compression.
 */
package com.bytedance.edu.tutor.hotfix

import android.app.Application
import android.net.Uri
import android.os.Build
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.appinfo.AppInfoHelper
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.net.addParams
import com.bytedance.edu.tutor.util.isMainProcess
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.d
import com.bytedance.reparo.IReparoConfig

class ReparoConfigImpl(app: Application) : IReparoConfig() {
    private val application: Application
    private val mainProcess: Boolean

    init {
        // MethodCollector.i(3380) and MethodCollector.o(3380) bracket the whole init block.
        MethodCollector.i(3380)
        application = app
        mainProcess = getApplication().isMainProcess()
        MethodCollector.o(3380)
    }

    override fun getApplication(): Application {
        return application
    }

    override fun getUpdateVersionCode(): String {
        return AppInfoHelper.getUpdateVersionCode().toString()
    }

    override fun getChannel(): String {
        // Falls back to "update" when no channel is reported.
        return AppInfoHelper.getChannel() ?: "update"
    }

    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    override fun getDeviceId(): String {
        val service: IService? = d.a(AppInfoService::class.java)
        if (service == null) {
            val msg = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.error("ServiceManagerWrapper", msg)
            f_2.a(msg)
        }
        // A null service is logged and passed to f_2.a, and "0" is returned as the device id.
        return (service as AppInfoService?)?.getDeviceId() ?: "0"
    }

    @Throws(Exception::class)
    override fun executePatchRequest(
        timeout: Int,
        url: String,
        localPatchInfoBytes: ByteArray,
        contentType: String
    ): String? {
        val versionCode = getUpdateVersionCode()
        // Both version parameters carry the same update version code.
        val params: MutableList<Pair<String, String>> = arrayListOf(
            "device_id" to getDeviceId(),
            "channel" to getChannel(),
            "aid" to getAppId(),
            "device_platform" to "android",
            "os_api" to Build.VERSION.SDK_INT.toString(),
            "update_version_code" to versionCode,
            "version_code" to versionCode
        )
        kotlin.runCatching {
            Build.VERSION.RELEASE
        }.onSuccess { r ->
            var osVersion: String? = r
            // Cut to 10 characters, so "12.0.0-beta1" is sent as "12.0.0-bet". A null release
            // becomes an empty value, and if reading it throws, os_version is left out.
            if (osVersion != null && osVersion.length > 10) {
                osVersion = osVersion.substring(0, 10)
            }
            params.add("os_version" to (osVersion ?: ""))
        }.onFailure {
            Logger2.error("TutorHotfix", "Fail to append url param Build.VERSION.RELEASE", it)
        }
        val realUrl = Uri.parse(url).addParams(params)

        val appInfoService: IService? = d.a(AppInfoService::class.java)
        if (appInfoService == null) {
            val msg = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.error("ServiceManagerWrapper", msg)
            f_2.a(msg)
        }
        val service = appInfoService as AppInfoService?
        if (service?.isApkDebuggable() == true || service?.isLocal() == true) {
            Logger2.debug("TutorHotfix", "Request patch url ==> $realUrl")
        }
        // Exceptions from the post reach the caller, as @Throws declares.
        return com.ss.android.common.util.NetworkUtils.executePost(
            timeout,
            realUrl.toString(),
            localPatchInfoBytes,
            NetworkUtils.CompressType.GZIP,
            contentType
        )
    }

    override fun isMainProcess(): Boolean {
        return mainProcess
    }

    override fun enable(): Boolean {
        return true
    }
}
