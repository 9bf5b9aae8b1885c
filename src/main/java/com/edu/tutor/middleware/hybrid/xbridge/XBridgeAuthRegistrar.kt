/*
 * Hands a provider to the library through registerAuth. The provider supplies an endpoint string,
 * an app id, a version, a device id, an access key, a post function, a thread runner and a string
 * store. The provider class is private, so registerAuth is the only way it is created, and each
 * call makes a fresh one for c_2.a.a. AppInfoService and HybridContext are fetched from a.a_2.a on
 * every method call, not cached. When a service or value is missing, each getter falls back to -1
 * or an empty string, and the post function returns null.
 */
package com.edu.tutor.middleware.hybrid.xbridge

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.keva.Keva
import com.bytedance.retrofit2.mime.i
import com.bytedance.sdk.xbridge.cn.auth.f_2
import com.bytedance.sdk.xbridge.cn.auth.g
import com.edu.tutor.middleware.hybrid.HybridContext
import org.json.JSONObject
import java.util.LinkedList

object XBridgeAuthRegistrar {

    fun registerAuth(){
        com.bytedance.sdk.xbridge.cn.auth.c_2.a.a(XBridgeAuthProvider())
    }

    private class XBridgeAuthProvider : g {
        /**
         * Returns a new, empty list on every call.
         */
        override fun i(): List<String> {
            Logger2.debug("XBridgeAuth","provideNamespaces")
            return LinkedList<String>()
        }

        override fun e(): String {
            Logger2.debug("XBridgeAuth","provideNamespaces")
            return "https://auth.example/src/server/v2/package"
        }

        /**
         * Copies the headers, sets the content type and wraps the body bytes with that type. It
         * then runs the call through the service that HybridContext builds for
         * BridgePermissionAPI. The result is null when HybridContext or the service is null, when
         * any step throws, or when the response or its b field is null.
         */
        override fun a(url: String, headers: Map<String, String>?, type: String, body: ByteArray): String? {
            Logger2.debug("XBridgeAuth", "doPost")
            val headersMap = LinkedHashMap<String, String>()
            headers?.let { headersMap.putAll(it) }
            // This is set after the copy, so it replaces a caller header stored under exactly this
            // key. A key that differs only in case stays alongside it.
            headersMap["Content-Type"] = type

            val hybridContext = com.bytedance.news.common.service.manager.a.a_2.a(HybridContext::class)
            val apiService = hybridContext?.getRetrofitService(url, BridgePermissionAPI::class.java)
            val typedBody = com.bytedance.retrofit2.mime.f(type, body)
            // Any exception inside, including a failed cast of the body or of the response value,
            // becomes null instead of propagating.
            return runCatching {
                val result = apiService?.doPost(url, headersMap, typedBody as i)
                if (result != null) {
                    result.execute()?.b as String?
                } else {
                    null
                }
            }.getOrNull()
        }

        override fun a(runnable: Runnable) {
            Logger2.debug("XBridgeAuth", "requestRemoteConfigAsync")
            // Each call starts a separate new thread and returns without waiting for the runnable.
            Thread(runnable).start()
        }

        override fun f(): Int {
            Logger2.debug("XBridgeAuth", "provideAppId")
            return try {
                val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
                // toIntOrNull yields null for text that is not numeric or does not fit an Int, and
                // that null becomes -1. For example, "1234" gives 1234, while "12a" or
                // "9999999999" gives -1. The catch also turns a thrown lookup into -1.
                appInfoService?.getAid()?.toIntOrNull() ?: -1
            } catch (e: java.lang.Exception) {
                -1
            }
        }

        override fun g(): String {
            Logger2.debug("XBridgeAuth", "provideAppVersion")
            val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
            return appInfoService?.getVersionName() ?: ""
        }

        override fun c(): Int {
            Logger2.debug("XBridgeAuth", "provideCacheConfigPermissionCapacity")
            return 128
        }

        override fun b(): String {
            return ""
        }

        override fun h(): String {
            Logger2.debug("XBridgeAuth", "provideDeviceId")
            val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
            return appInfoService?.getDeviceId() ?: ""
        }

        override fun d(): String {
            Logger2.debug("XBridgeAuth", "provideGeckoAccessKey")
            val hybridContext = com.bytedance.news.common.service.manager.a.a_2.a(HybridContext::class)
            // Returns empty when HybridContext, its geckoContext, or the key itself is null.
            return hybridContext?.geckoContext()?.accessKey() ?: ""
        }

        override fun a(): f_2 {
            Logger2.debug("XBridgeAuth", "provideLocalStorage")
            // Each call returns a new instance, but every instance opens the repo under the same
            // name.
            return KevaLocalStorage()
        }

        class KevaLocalStorage : f_2 {
            private val repo = Keva.getRepo("BDXBridge_Repo")
            override fun a(key: String): String? {
                // The null default makes a missing key read as null instead of an empty string.
                return repo.getString(key, null)
            }

            override fun b(key: String): JSONObject? {
                return null
            }

            override fun a(key: String, value: String) {
                repo.storeString(key, value)
            }

            override fun a(key: String, value: JSONObject) {
            }
        }

    }
}
