/*
 * Connects the bridge's Gecko update calls to the geckox instance held by ConfigLoader. Other
 * calls go to the interface's default behaviour, and scanning does nothing. updateGecko builds a
 * one-entry request mapping the access key to a single target channel and passes it along with a
 * GeckoUpdateCallback. That callback reports back through the e callback after checking the server
 * response stored under the same key. When ConfigLoader has no instance, the request is skipped
 * and the callback is never called.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.util.Pair
import com.bytedance.geckox.listener.GeckoUpdateListener
import com.bytedance.geckox.model.CheckRequestBodyModel
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostOpenDepend
import com.edu.tutor.middleware.hybrid.gecko.ConfigLoader
import com.ss.android.agilelogger.ALog
import kotlin.Unit as ac

class HostOpenDepend : IHostOpenDepend {

    override fun updateGecko(
        accessKey: String,
        channel: String,
        updateGeckoCallback: IHostOpenDepend.e,
        forceUpdate: Boolean
    ): ac? {
        val geckox = ConfigLoader.geckoInstance
        if (geckox != null) {
            // Only one access key with one channel is requested; forceUpdate is not used.
            val needUpdates = hashMapOf<String, List<CheckRequestBodyModel.TargetChannel>>()
            needUpdates[accessKey] = listOf(CheckRequestBodyModel.TargetChannel(channel))
            geckox.a(needUpdates, GeckoUpdateCallback(accessKey, updateGeckoCallback))
        }
        // Returns null whether or not the update was started; the outcome arrives only through the
        // callback.
        return null
    }

    override fun getGeckoInfo(
        storageKey: String,
        channel: String,
        callback: IHostOpenDepend.c_2?
    ): ac? {
        return super.getGeckoInfo(storageKey, channel, callback)
    }

    override fun scanCode(
        context: BridgeContext?,
        needDefaultSuccessMsg: Boolean,
        needTFSCode: Boolean?,
        scanResultCallback: IHostOpenDepend.d
    ) {
        // Code scanning is not supported by this host.
    }

    override fun registerGeckoUpdateListener(
        context: BridgeContext,
        listener: IHostOpenDepend.b_2
    ) {
        super.registerGeckoUpdateListener(context, listener)
    }

    override fun unRegisterGeckoUpdateListener(context: BridgeContext) {
        super.unRegisterGeckoUpdateListener(context)
    }

    class GeckoUpdateCallback(
        private val storageKey: String,
        private val callback: IHostOpenDepend.e
    ) : GeckoUpdateListener() {
        /**
         * Reads the response list under storageKey, which updateGecko sets to the access key it
         * requested, e.g. key "k" requested means responseMap["k"] is read; a missing or empty
         * list calls b, a non-empty one calls a.
         */
        override fun a(
            requestMap: Map<String, List<Pair<String, Long>>>?,
            responseMap: Map<String, List<com.bytedance.geckox.model.UpdateResponse>>?
        ) {
            val response = responseMap?.get(storageKey)
            ALog.d("HostOpenDependImpl", "[onCheckServerVersionSuccess] responses: $response")
            if (response.isNullOrEmpty()) {
                callback.b()
            } else {
                callback.a()
            }
        }

        /**
         * Any failure, whatever the throwable, is reported through c with no error detail passed
         * on.
         */
        override fun a(
            requestMap: Map<String, List<Pair<String, Long>>>?,
            e: Throwable?
        ) {
            callback.c()
        }
    }

    companion object
}
