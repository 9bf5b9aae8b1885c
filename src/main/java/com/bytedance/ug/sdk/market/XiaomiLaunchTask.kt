/*
 * Runnable that fetches a Xiaomi store deep link through MarketUtils.fetchDeeplink, then hands the
 * outcome to MainThreadExecutor.runOnMain to open the link through the callback, record the result
 * in the shared json and report it.
 */
package com.bytedance.ug.sdk.market

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ug.sdk.deeplink.callback.DeeplinkCallback
import com.bytedance.ug.sdk.deeplink.util.DeeplinkLogger
import com.bytedance.ug.sdk.deeplink.util.MainThreadExecutor

import org.json.JSONObject

internal class XiaomiLaunchTask(
    private val packageName: String?,
    private val json: JSONObject,
    private val callback: DeeplinkCallback,
    private val context: Context
) : Runnable {

    override fun run() {
        MethodCollector.i(28094)
        // fetchDeeplink writes total_duration and code into json before the block below adds its
        // own fields.
        val url = MarketUtils.fetchDeeplink(packageName, json)
        MainThreadExecutor.runOnMain {
            MethodCollector.i(28093)
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // market_code 1 marks a link handed to the callback; it is removed again if open
                // throws, so a failed launch is not reported with it.
                json.put("market_code", 1)
                json.put("market", "com.xiaomi.market")
                json.put("message", "success")
                try {
                    callback.open(context, intent)
                } catch (e: Exception) {
                    DeeplinkLogger.error("OpenMarketUtils", "open xiaomi market error", e)
                    json.remove("market_code")
                    json.put("message", "open xiaomi market error")
                    callback.onError("open xiaomi market error")
                }
            } else {
                // Empty covers a missing response, a non-zero code and a missing deep_link, all
                // reported with this same message.
                json.put("message", "xiaomi deeplink empty")
                callback.onError("get xiaomi deeplink error")
            }
            MarketUtils.reportResult(json)
            MethodCollector.o(28093)
        }
        MethodCollector.o(28094)
    }
}
