/*
 * Opens an app store page for a package and reports the outcome as one JSONObject. openMarket
 * tries the Samsung store, then the Xiaomi path, then a generic market intent, and stops at the
 * first that takes over. The same json gathers the package, market, message, code and timing
 * fields along the way. The Xiaomi path posts XiaomiLaunchTask, which calls fetchDeeplink over
 * NetworkClient and reports on its own.
 */
package com.bytedance.ug.sdk.market

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ug.sdk.deeplink.DeepLinkConfig
import com.bytedance.ug.sdk.deeplink.callback.DeeplinkCallback
import com.bytedance.ug.sdk.deeplink.util.DeeplinkLogger
import com.bytedance.ug.sdk.deeplink.util.JsonReporter
import com.bytedance.ug.sdk.deeplink.util.JsonUtils
import com.bytedance.ug.sdk.deeplink.util.MainThreadExecutor
import com.bytedance.ug.sdk.deeplink.util.NetworkClient
import com.bytedance.ug.sdk.deeplink.util.ReportUtils

import java.util.HashMap

import org.json.JSONObject

object MarketUtils {

    private const val TAG = "OpenMarketUtils"

    fun openMarket(context: Context, packageName: String, callback: DeeplinkCallback) {
        MethodCollector.i(28091)
        RomUtils.isRom(context, "")
        val json = JSONObject()
        json.put("package_name", packageName)
        // True only when RomUtils.isSamsung passes, the Samsung store is enabled and callback.open
        // did not throw; on false the same json, already holding that attempt's market and
        // message, moves on to the next path.
        if (openSamsungApps(context, packageName, callback, json)) {
            reportResult(json)
            MethodCollector.o(28091)
            return
        }
        // The Xiaomi path reports asynchronously once its deep link is fetched
        if (openXiaomiMarket(context, packageName, callback, json)) {
            MethodCollector.o(28091)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = buildMarketUri(packageName)
        val marketPackage = RomUtils.getMarketPackage(context)
        // The intent is pinned to RomUtils' market package only when that package is installed and
        // enabled; otherwise the system picks the handler.
        if (PackageChecker.isPackageEnabled(context, marketPackage)) {
            json.put("market", marketPackage)
            intent.setPackage(marketPackage)
        }
        // Success is written before the launch and replaced with the exception text if
        // callback.open throws, so every report carries a message.
        json.put("message", "success")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            callback.open(context, intent)
        } catch (e: Exception) {
            DeeplinkLogger.error(TAG, "open market error", e)
            json.put("message", e.toString())
        }
        reportResult(json)
        MethodCollector.o(28091)
    }

    private fun openSamsungApps(
        context: Context,
        packageName: String?,
        callback: DeeplinkCallback,
        json: JSONObject
    ): Boolean {
        MethodCollector.i(28191)
        var result = false
        if (RomUtils.isSamsung(context) && PackageChecker.isPackageEnabled(context, "com.sec.android.app.samsungapps")) {
            val url = "samsungapps://ProductDetail/$packageName"
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.sec.android.app.samsungapps")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            json.put("market", "com.sec.android.app.samsungapps")
            json.put("message", "success")
            try {
                callback.open(context, intent)
                result = true
            } catch (e: Exception) {
                DeeplinkLogger.error(TAG, "open samsungapps error", e)
            }
        }
        MethodCollector.o(28191)
        return result
    }

    /**
     * Returns true as soon as the task is posted, before any link is fetched, so a later Xiaomi
     * failure ends in callback.onError and never falls back to the generic intent.
     */
    private fun openXiaomiMarket(
        context: Context,
        packageName: String?,
        callback: DeeplinkCallback,
        json: JSONObject
    ): Boolean {
        MethodCollector.i(28277)
        var result = false
        if (RomUtils.isMiui(context) && PackageChecker.isPackageEnabled(context, "com.xiaomi.market")) {
            MainThreadExecutor.post(XiaomiLaunchTask(packageName, json, callback, context))
            result = true
        }
        MethodCollector.o(28277)
        return result
    }

    // Requests a market deep link for the package from the praise service
    fun fetchDeeplink(packageName: String?, json: JSONObject): String? {
        MethodCollector.i(28372)
        // Body fields are added only when DeepLinkConfig.depend() is non-null; otherwise the
        // request body is an empty JSON object.
        val tiaoZhuanBody = JSONObject()
        val depend = DeepLinkConfig.depend()
        if (depend != null) {
            JsonUtils.putSafe(tiaoZhuanBody, "app_id", depend.appId)
            JsonUtils.putSafe(tiaoZhuanBody, "package_name", packageName)
            JsonUtils.putSafe(tiaoZhuanBody, "source", "zlink")
            JsonUtils.putSafe(tiaoZhuanBody, "token", "PRAISE_TOKEN_PLACEHOLDER")
        }
        val body = tiaoZhuanBody.toString().toByteArray()
        // The host is used as a prefix with no separator added, so it must end in a slash for the
        // path to join; a null or blank host takes the fallback.
        var praiseApi = DeepLinkConfig.praiseHost()?.takeIf { it.isNotBlank() } ?: "https://api.example/"
        praiseApi += "zebra/praise/url"
        val baseUri = Uri.parse(praiseApi)
        praiseApi = baseUri?.buildUpon()?.apply {
            appendQueryParameter("device_platform", "android")
            appendQueryParameter("os_version", Build.VERSION.RELEASE)
            appendQueryParameter("sdk_version", "1.1.9-bugfix3")
            if (depend != null) {
                appendQueryParameter("app_id", depend.getAppId())
                appendQueryParameter("device_id", depend.getDeviceId())
            }
        }?.toString() ?: ""

        val requestStart = System.currentTimeMillis()
        val responseBody = NetworkClient.instance().request(praiseApi, HashMap<String, String>(), body, 0L, json)
        val totalTime = System.currentTimeMillis() - requestStart
        // Duration is recorded before any check, so it appears in the report even when the
        // response is empty or cannot be parsed.
        json.put("total_duration", totalTime)
        if (TextUtils.isEmpty(responseBody)) {
            MethodCollector.o(28372)
            return null
        }
        var resp: JSONObject? = null
        try {
            resp = JSONObject(responseBody)
        } catch (e: Exception) {
            json.put("message", e.message)
        }
        if (resp == null) {
            json.put("message", "resp is null")
            MethodCollector.o(28372)
            return null
        }
        var result: String? = null
        // A missing code reads as -1. Only code 0 with a data object yields a link:
        // {"code":0,"data":{"deep_link":"x"}} returns x, while {"code":5} records code 5 and
        // returns null; a missing deep_link gives an empty string.
        val code = resp.optInt("code", -1)
        json.put("code", code)
        if (code == 0) {
            val data = resp.optJSONObject("data")
            if (data != null) {
                result = data.optString("deep_link")
            }
        }
        MethodCollector.o(28372)
        return result
    }

    private fun buildMarketUri(packageName: String?): Uri {
        MethodCollector.i(28471)
        val uriString = "market://details?id=$packageName"
        val uri = Uri.parse(uriString)
        MethodCollector.o(28471)
        return uri
    }

    /**
     * Sends one json to both JsonReporter and ReportUtils; openMarket calls it once for the
     * Samsung and generic paths, and XiaomiLaunchTask calls it once for its own.
     */
    fun reportResult(json: JSONObject) {
        MethodCollector.i(28562)
        JsonReporter.report(json)
        ReportUtils.report(json)
        MethodCollector.o(28562)
    }
}
