/*
 * Bridge method that cancels preloads for the URLs listed in the "urls" parameter by passing each
 * one to PreloadManager, running on the main thread. It runs a series of early checks first: an
 * application must be available, the offline resource cache directory must exist, and "urls" must
 * be a non-empty array. If any check fails, the callback completes at once with code 0 and nothing
 * is cancelled. Otherwise every URL is logged and cancelled in order, and the callback then
 * completes with code 1.
 */
package com.bytedance.ies.bullet.kit.web.bridge2

import android.app.Application
import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.ies.bullet.core.kit.bridge.AbstractBridgeMethod
import com.bytedance.ies.bullet.kit.resourceloader.ApplicationHolder
import com.bytedance.ies.bullet.kit.web.preload.PreloadManager
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.bullet.service.base.BulletLogger
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import org.json.JSONObject
import java.io.File

class CancelDownloadWebMethod(providerFactory: ContextProviderFactory) : AbstractBridgeMethod(providerFactory), StatefulMethod {
    /**
     * Starts disabled, and access defaults to PRIVATE; both are var, so registration code can
     * override them.
     */
    override var enabled: Boolean = false

    override var access: IBridgeMethod.Access = IBridgeMethod.Access.PRIVATE

    override val name: String = "bullet.cancelDownloadWeb"

    override val shouldRunOnMainThread: Boolean
        get() = true

    override fun handle(params: JSONObject, callback: IBridgeMethod.Callback) {
        // With no application there is no cache directory to inspect, so the call completes with
        // code 0 rather than failing.
        val app: Application = ApplicationHolder.getApplication() ?: run {
            val result = JSONObject()
            result.put("code", 0)
            callback.onComplete(result)
            return
        }
        // If this directory is absent, the method assumes there are no offline preloads to cancel
        // and reports code 0.
        val offlineCacheDir = File(app.cacheDir, "rl_resource_offline")
        if (!offlineCacheDir.exists()) {
            val result = JSONObject()
            result.put("code", 0)
            callback.onComplete(result)
            return
        }
        // optJSONArray yields null both when "urls" is missing and when it is not an array, so
        // both cases fall into the code 0 branch.
        val urlArray = params.optJSONArray("urls") ?: run {
            val result = JSONObject()
            result.put("code", 0)
            callback.onComplete(result)
            return
        }
        if (urlArray.length() == 0) {
            val result = JSONObject()
            result.put("code", 0)
            callback.onComplete(result)
            return
        }
        // Duplicate entries are cancelled once per occurrence. For example, ["a","b"] gives two
        // cancel calls and then code 1, while [] stops earlier with code 0.
        for (i in 0 until urlArray.length()) {
            val url = urlArray.getString(i)
            BulletLogger.printLog(
                "$name start cancel $url",
                subModule = "XPreload"
            )
            //android实现
            PreloadManager.get().cancel(url)
        }
        val result = JSONObject()
        // Code 1 only says the loop finished; it does not report whether any preload was actually
        // found and cancelled.
        result.put("code", 1)
        callback.onComplete(result)
    }

    companion object
}
