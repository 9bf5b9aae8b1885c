/*
 * Forwards the bridge's Gecko update request for one access key and one channel to the
 * ConfigLoader Gecko instance. GeckoUpdateListenerImpl then maps the version-check outcome onto
 * UpdateGeckoCallback. When no Gecko instance is available the request is dropped and the callback
 * is not called. The forceUpdate argument is not read.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.util.Pair
import com.bytedance.geckox.listener.GeckoUpdateListener
import com.bytedance.geckox.model.CheckRequestBodyModel
import com.bytedance.geckox.model.UpdateResponse
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostGeckoDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.UpdateGeckoCallback
import com.edu.tutor.middleware.hybrid.gecko.ConfigLoader
import com.ss.android.agilelogger.ALog

class HostGeckoDependImpl : IHostGeckoDepend {
    companion object {
        private const val TAG = "HostGeckoDependImpl"
    }

    override fun updateGecko(
        accessKey: String,
        channel: String,
        updateGeckoCallback: UpdateGeckoCallback,
        forceUpdate: Boolean
    ): Unit? = null.also {
        ALog.d(TAG, "[updateGecko] accessKey: $accessKey, channel: $channel")
        val config = ConfigLoader.geckoInstance
        if (config != null) {
            // The map has exactly one entry, so only this access key and channel are checked.
            var needCheckModuleMap = HashMap<String, List<CheckRequestBodyModel.TargetChannel>>().also {
                    it[accessKey] = listOf(CheckRequestBodyModel.TargetChannel(channel))
                }
            config.checkUpdate(
                needCheckModuleMap,
                GeckoUpdateListenerImpl(accessKey, updateGeckoCallback)
            )
        }
    }

    class GeckoUpdateListenerImpl(
        private val accessKey: String,
        private val updateGeckoCallback: UpdateGeckoCallback
    ) : GeckoUpdateListener() {

        override fun onCheckServerVersionSuccess(
            statusMap: MutableMap<String, MutableList<Pair<String, Long>>>?,
            responseMap: MutableMap<String, MutableList<UpdateResponse>>?
        ) {
            ALog.d(TAG, "[onCheckServerVersionSuccess] responses: ${responseMap?.get(accessKey)}")
            // Only the responses for this listener's accessKey count. A missing or empty list
            // reports no update, and any non-empty list reports success.
            if (responseMap?.get(accessKey).isNullOrEmpty()) {
                // 無需更新
                updateGeckoCallback.onNoUpdate()
            } else {
                // 更新成功
                updateGeckoCallback.onUpdateSuccess()
            }
        }

        override fun onCheckServerVersionFail(
            statusMap: Map<String, MutableList<Pair<String, Long>>>?,
            error: Throwable?
        ) {
            // The error and the status map are discarded, so the callback receives no reason.
            updateGeckoCallback.onUpdateFailed()
        }
    }
}
